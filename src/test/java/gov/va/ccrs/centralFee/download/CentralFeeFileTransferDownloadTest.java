/*
 * Starts the stub SFTP and SMTPS servers once and seeds the remote outbound folder with a text
 * file, a binary file and an archive subfolder. The tests then run the standalone main, the
 * executor-style run, both forms of SendMail and PropertiesHelper against those servers. Before
 * each test the mailboxes are emptied and the local download folder is cleared, so each check sees
 * only its own deliveries and files. Only the first test has an Order; JUnit runs the tests
 * without one after it, in an order it chooses itself. The conf helper lets a test replace single
 * executor settings and read the rest from the stub file.
 */
package gov.va.ccrs.centralFee.download;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import gov.va.ccrs.centralFee.download.util.Email;
import gov.va.ccrs.centralFee.download.util.PropertiesHelper;
import gov.va.ccrs.centralFee.download.util.SendMail;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;
import gov.va.ccrs.stubs.StubServers;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Each job against the stand-in SFTP and mail servers. The mail classes keep their settings in
 * static fields, so the standalone job runs first, while they still hold config.properties.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CentralFeeFileTransferDownloadTest {

    /**
     * The SFTP server's virtual file system is rooted at SFTP_ROOT, so files written here are
     * served under outbound.
     */
    private static final Path OUTBOUND = StubServers.SFTP_ROOT.resolve("outbound");
    /**
     * Relative to the working directory, and the same value config.properties gives for
     * sftp.local.dir, as propertiesHelperReadsConfigProperties asserts.
     */
    private static final Path DOWNLOAD = Paths.get("target/download");

    @BeforeAll
    static void startServers() throws Exception {
        StubServers.start();
        Files.createDirectories(DOWNLOAD);
        // Gives the remote listing an entry that is not a regular file, next to the two files that
        // assertDownloaded compares.
        Files.createDirectories(OUTBOUND.resolve("archive"));
        Files.writeString(OUTBOUND.resolve("fees.csv"), "id;amount\n1;42.10\n");
        // The bytes 0 and 255 make the byte-for-byte comparison fail if the transfer changes line
        // endings or characters.
        Files.write(OUTBOUND.resolve("fees.bin"), new byte[] {0, 1, (byte) 255});
    }

    @AfterAll
    static void stopServers() throws Exception {
        StubServers.stop();
    }

    @BeforeEach
    void clear() throws Exception {
        StubServers.mail.purgeEmailFromAllMailboxes();
        // listFiles returns null when the folder does not exist; startServers creates it before
        // any test runs.
        for (File file : DOWNLOAD.toFile().listFiles()) {
            file.delete();
        }
    }

    @Test
    @Order(1)
    void mainDownloadsEveryFileAndMailsTheSubjectToMailTo() throws Exception {
        CentralFeeFileTransferDownload.main(new String[0]);

        assertDownloaded();
        // This subject differs from run's "Central Fee download completed", which tells the two
        // sending paths apart.
        assertEquals(List.of("Central Fee files downloaded"), subjectsFor("fees@localhost"));
    }

    @Test
    void runMailsTheDownloadSubjectToToAndCcOnlyForVa() throws Exception {
        CentralFeeFileTransferDownload download = new CentralFeeFileTransferDownload();

        // Without the "va" argument the files are still downloaded, but no mail reaches any
        // mailbox.
        assertEquals("Completed", download.run(new String[0], conf(Map.of())));
        assertDownloaded();
        assertEquals(0, StubServers.mail.getReceivedMessages().length);

        // With "va", the same subject goes to both the To and the CC address of the executor
        // settings.
        assertEquals("Completed", download.run(new String[] {"va"}, conf(Map.of())));
        assertEquals(List.of("Central Fee download completed"), subjectsFor("fees@localhost"));
        assertEquals(List.of("Central Fee download completed"), subjectsFor("audit@localhost"));
    }

    @Test
    void runFailsWithCodeMinusOneOnAWrongSftpPassword() {
        CcrsInterfaceExecutionException failure = assertThrows(CcrsInterfaceExecutionException.class,
                () -> new CentralFeeFileTransferDownload().run(new String[] {"va"}, conf(Map.of("sftpPassword", "wrong"))));

        // -1 is also the code InterfaceExecutor would exit with for this failure.
        assertEquals(-1, failure.getCode());
    }

    @Test
    void sendMailWithConfigObjectLogsInAndMailsTheConfRecipient() throws Exception {
        // Turns on SMTP authentication and replaces only the recipient; every other mail setting
        // comes from stubs/executor.properties.
        SendMail.withConfigObject(conf(Map.of("mailSmtpAuth", "true", "mailTo", "clerk@localhost")));
        SendMail.notifyEmail();
        assertEquals(List.of("Central Fee files downloaded"), subjectsFor("clerk@localhost"));

        // This conf starts again from the stub file, so mailTo is back to its file value; the test
        // expects the failed SMTPS login to surface as a RuntimeException.
        SendMail.withConfigObject(conf(Map.of("mailSmtpAuth", "true", "mailPassword", "wrong")));
        assertThrows(RuntimeException.class, SendMail::notifyEmail);
    }

    @Test
    void sendMailOfAnEmailReachesToAndCc() throws Exception {
        // The user name and password match the single user that StubServers registers.
        SendMail.notifyEmail(new Email("centralfee", "stubpass", "centralfee@localhost", "fees@localhost",
                "audit@localhost", null, "Fee report", "Two files."));

        assertEquals(List.of("Fee report"), subjectsFor("fees@localhost"));
        assertEquals(List.of("Fee report"), subjectsFor("audit@localhost"));
    }

    @Test
    void propertiesHelperReadsConfigProperties() throws Exception {
        assertEquals("target/download", PropertiesHelper.getProperty("sftp.local.dir"));
        // A missing key gives null rather than an exception.
        assertNull(PropertiesHelper.getProperty("no.such.key"));
    }

    /** stubs/executor.properties, with some values replaced. */
    private static CcrsConfigProperties conf(Map<String, String> replaced) {
        // Each lookup checks the map first, so keys not in the map still come from the file.
        return new CcrsConfigProperties("stubs/executor.properties") {
            @Override
            public Object getProperty(String name) throws IOException {
                return replaced.containsKey(name) ? replaced.get(name) : super.getProperty(name);
            }
        };
    }

    private static void assertDownloaded() throws IOException {
        // Compares the whole content, so both files must arrive byte for byte unchanged.
        for (String name : new String[] {"fees.csv", "fees.bin"}) {
            assertArrayEquals(Files.readAllBytes(OUTBOUND.resolve(name)), Files.readAllBytes(DOWNLOAD.resolve(name)));
        }
    }

    /** The subjects in the stand-in mailbox of the address. */
    private static List<String> subjectsFor(String address) throws Exception {
        List<String> subjects = new ArrayList<>();
        GreenMailUser user = StubServers.mail.getUserManager().getUserByEmail(address);
        // Each recipient has its own inbox, so a message sent to two addresses counts once in each
        // list.
        for (StoredMessage message : StubServers.mail.getManagers().getImapHostManager().getInbox(user).getMessages()) {
            subjects.add(message.getMimeMessage().getSubject());
        }
        return subjects;
    }
}
