package gov.va.ccrs.interfaces.executor;

import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

/**
 * Stand-in for the interface executor (the host program, not on these machines): what the host
 * calls on each interface executable it loads.
 */
public interface CcrsInterfaceExecutable {

    String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException;
}
