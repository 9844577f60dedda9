package gov.va.ccrs.helpers;

import gov.va.ccrs.centralFee.download.util.PropertiesHelper;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.IOException;

import org.apache.log4j.Level;

/**
 * Downloads every regular file of the remote SFTP folder into the local folder, under the same
 * name. The settings are read from the property file at class load, or from the latest
 * withConfigObject call.
 */
public class sFTPHelper {

    /**
     * Shared by all callers: getsFTPFiles uses whichever values were set last, by the property
     * file or by withConfigObject.
     */
    private static String _sftpHost;
    private static String _sftpPort;
    private static String _sftpUsername;
    private static String _sftpPassword;
    private static String _sftpRemoteDir;
    private static String _sftpLocalDir;

    static {
        // Failures are only logged, so the class still loads; fields not yet read stay null and
        // getsFTPFiles fails later.
        try {

            LogHelper.Log(Level.INFO, "Tryig to read sftp properties using PropertiesHelper");

            _sftpHost = PropertiesHelper.getProperty("sftp.host");

            _sftpPort = PropertiesHelper.getProperty("sftp.port");

            _sftpUsername = PropertiesHelper.getProperty("sftp.username");

            _sftpPassword = PropertiesHelper.getProperty("sftp.password");

            _sftpRemoteDir = PropertiesHelper.getProperty("sftp.remote.dir");

            _sftpLocalDir = PropertiesHelper.getProperty("sftp.local.dir");

        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
        }
    }

    public static void withConfigObject(CcrsConfigProperties conf) {
        try {

            LogHelper.Log(Level.INFO, "Tryig to read sftp properties using ConfigObject");

            // A key missing from conf sets its field to null instead of keeping the property-file
            // value.
            _sftpHost = (String) conf.getProperty("sftpHost");

            _sftpPort = (String) conf.getProperty("sftpPort");

            _sftpUsername = (String) conf.getProperty("sftpUsername");

            _sftpPassword = (String) conf.getProperty("sftpPassword");

            _sftpRemoteDir = (String) conf.getProperty("sftpRemoteDir");

            _sftpLocalDir = (String) conf.getProperty("sftpLocalDir");

        } catch (IOException ex) {
            // Fields read before the IOException keep their conf values; the rest keep their
            // earlier ones.
            LogHelper.Log(Level.ERROR, ex);
        }
    }

    /**
     * Logs in with user and password, downloads the files, then disconnects. Errors go to the
     * caller.
     */
    public static void getsFTPFiles() throws Exception {
        // _sftpPort must be a decimal number, or parseInt throws before any connection.
        Session session = new JSch().getSession(_sftpUsername, _sftpHost, Integer.parseInt(_sftpPort));
        session.setPassword(_sftpPassword);
        // The server's host key is not known beforehand.
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect();
        try {
            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            // Subfolders and the . and .. entries are not regular files, so they are skipped.
            for (ChannelSftp.LsEntry entry : channel.ls(_sftpRemoteDir)) {
                if (entry.getAttrs().isReg()) {
                    // A local file of the same name is overwritten.
                    channel.get(_sftpRemoteDir + "/" + entry.getFilename(), _sftpLocalDir + "/" + entry.getFilename());
                    LogHelper.Log(Level.INFO, "Downloaded " + entry.getFilename());
                }
            }
        } finally {
            session.disconnect();
        }
    }
}
