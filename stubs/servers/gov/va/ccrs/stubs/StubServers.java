package gov.va.ccrs.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stand-in for the SFTP and mail servers, which are not on these machines: SFTP on localhost:2222
 * with target/sftp as its root, and SMTPS on localhost:3465, both for one user (centralfee /
 * stubpass). The mail server's certificate is written to target/stub-truststore.p12 (password
 * changeit) for the client JVM to trust. main() keeps them running and prints each message that
 * arrives.
 */
public class StubServers {

    public static final Path SFTP_ROOT = Paths.get("target/sftp");

    public static GreenMail mail;
    private static SshServer sftp;

    public static void start() throws Exception {
        try (InputStream keystore = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
            Files.createDirectories(SFTP_ROOT.resolve("outbound"));
            Files.copy(keystore, Paths.get("target/stub-truststore.p12"), StandardCopyOption.REPLACE_EXISTING);
        }
        mail = new GreenMail(new ServerSetup(3465, "localhost", ServerSetup.PROTOCOL_SMTPS));
        mail.setUser("centralfee@localhost", "centralfee", "stubpass");
        mail.start();

        sftp = SshServer.setUpDefaultServer();
        sftp.setHost("localhost");
        sftp.setPort(2222);
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sftp.setPasswordAuthenticator((user, password, session) -> "centralfee".equals(user) && "stubpass".equals(password));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(SFTP_ROOT.toAbsolutePath()));
        sftp.start();
    }

    public static void stop() throws Exception {
        mail.stop();
        sftp.stop();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("SFTP on localhost:2222 (root " + SFTP_ROOT + "), SMTPS on localhost:3465");
        Set<String> printed = new HashSet<>();
        while (true) {
            // One message sent to several recipients is stored once per recipient: print it once.
            for (MimeMessage message : mail.getReceivedMessages()) {
                if (printed.add(message.getMessageID())) {
                    System.out.println("Mail: " + message.getSubject() + " | to " + Arrays.toString(message.getAllRecipients())
                            + " | " + message.getContent());
                }
            }
            Thread.sleep(500);
        }
    }
}
