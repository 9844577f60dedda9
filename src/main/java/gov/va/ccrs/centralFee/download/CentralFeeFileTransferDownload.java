/*
 * Downloads files over SFTP through sFTPHelper, then may send a completion email. main reads mail
 * settings from the properties file through SendMail, while run first gives the supplied
 * configuration to sFTPHelper and mails only through SendMailNoAuthentication. The download always
 * comes first, so a failed download sends no mail.
 */
package gov.va.ccrs.centralFee.download;

import gov.va.ccrs.centralFee.download.util.SendMail;
import gov.va.ccrs.centralFee.download.util.SendMailNoAuthentication;
import gov.va.ccrs.helpers.LogHelper;
import gov.va.ccrs.helpers.sFTPHelper;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import org.apache.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Central Fee SFTP File Transfer
 *
 */
public class CentralFeeFileTransferDownload implements CcrsInterfaceExecutable {

    private static final Logger logger = LogManager.getLogger(CentralFeeFileTransferDownload.class);

    /**
     * Every failure is logged and not thrown, including the RuntimeException that
     * SendMail.notifyEmail raises on a send error.
     */
    public static void main(String[] args) {

        try {

            sFTPHelper.getsFTPFiles(); //Gets the files from the SFTP server.
            SendMail.notifyEmail();    // Notify mail to send when download completed

        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
        }
        logger.trace("File transfer");
    }

    @Override
    public String run(final String[] args, final CcrsConfigProperties conf) throws CcrsInterfaceExecutionException {
        try {
            sFTPHelper.withConfigObject(conf);
            sFTPHelper.getsFTPFiles();
            // The length check guards the read of args[0]; a first argument of "va1" sends mail,
            // while "x1" does not.
            if (args.length > 0 && args[0].startsWith("va")) {
                SendMailNoAuthentication.withConfigObject(conf);
                SendMailNoAuthentication.notifyEmail();
            }

            return "Completed";
        } catch (Exception ex) {
            ex.printStackTrace();
            LogHelper.Log(Level.ERROR, ex);
            // The executor receives the original message and cause, with -1 as the extra argument.
            throw new CcrsInterfaceExecutionException(ex.getMessage(), ex, -1);
        }
    }
}
