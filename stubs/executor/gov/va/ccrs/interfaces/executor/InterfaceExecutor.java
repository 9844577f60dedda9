package gov.va.ccrs.interfaces.executor;

import gov.va.ccrs.centralFee.download.CentralFeeFileTransferDownload;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import java.util.Arrays;

/**
 * Stand-in for the interface executor host: runs the Central Fee download with the settings file
 * given as the first argument and the remaining arguments, and prints what it returns.
 */
public class InterfaceExecutor {

    public static void main(String[] args) {
        try {
            System.out.println(new CentralFeeFileTransferDownload()
                    .run(Arrays.copyOfRange(args, 1, args.length), new CcrsConfigProperties(args[0])));
        } catch (CcrsInterfaceExecutionException e) {
            System.err.println(e.getMessage());
            System.exit(e.getCode());
        }
    }
}
