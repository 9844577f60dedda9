/*
 * Sends a fixed plain-text download notice over SMTP without credentials. Its settings live in
 * static fields that the static initializer fills from the properties file, using the
 * download-specific subject and text keys. withConfigObject can replace these fields from a
 * CcrsConfigProperties. Both paths end by rebuilding the shared JavaMail Properties, which
 * notifyEmail then uses for a Session with no Authenticator.
 */
package gov.va.ccrs.centralFee.download.util;

import gov.va.ccrs.helpers.LogHelper;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;

public class SendMailNoAuthentication {

    /**
     * These fields are static and shared, so settings from withConfigObject stay in place for
     * every later send.
     */
    private static String _smtpHost;
    private static String _smtpSocketFactoryPort;
    private static String _smtpAuth;
    private static String _smtpPort;
    private static String _mailFrom;
    private static String _mailTo;
    private static String _mailToCC;
    private static String _mailToBCC;
    private static String _mailSubject;
    private static String _mailText;

    private static Properties props;

    static {
        // Read failures are only logged; fields not yet read stay null, and props may stay unset
        // until withConfigObject runs.
        try {

            LogHelper.Log(Level.INFO, "Tryig to read mail properties using PropertiesHelper");

            _smtpHost = PropertiesHelper.getProperty("mail.smtp.host");

            _smtpSocketFactoryPort = PropertiesHelper.getProperty("mail.smtp.socketFactory.port");

            _smtpAuth = PropertiesHelper.getProperty("mail.smtp.auth");

            _smtpPort = PropertiesHelper.getProperty("mail.smtp.port");

            _mailFrom = PropertiesHelper.getProperty("mail.from");

            _mailTo = PropertiesHelper.getProperty("mail.to");

            _mailToCC = PropertiesHelper.getProperty("mail.to.cc");

            _mailToBCC = PropertiesHelper.getProperty("mail.to.bcc");

            // Subject and text come from the mail.download keys, not from the mail.subject and
            // mail.text keys that SendMail reads.
            _mailSubject = PropertiesHelper.getProperty("mail.download.subject");

            _mailText = PropertiesHelper.getProperty("mail.download.text");

            setEmailServerProperties();

        } catch (IOException ex) {
            LogHelper.Log(Level.ERROR, ex);
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
        }
    }

    private static void setEmailServerProperties() {
        // Built from the current fields; a null host, port or auth value makes put throw
        // NullPointerException, which the callers log.
        props = new Properties();

        props.put("mail.smtp.host", _smtpHost);

        props.put("mail.smtp.socketFactory.port", _smtpSocketFactoryPort);

        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");

        props.put("mail.smtp.auth", _smtpAuth);

        props.put("mail.smtp.port", _smtpPort);

        props.put("mail.transport.protocol", "smtp");

        props.put("mail.smtp.starttls.enable", "true");
    }

    public static void main(String[] args) {
        notifyEmail();
    }

    /**
     * The session has no authenticator, so any mail.smtp.auth setting cannot be met with
     * credentials from here.
     */
    public static void notifyEmail() {
        Session session = Session.getInstance(props);
        try {

            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(_mailFrom));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(_mailTo));
            // A null CC or BCC simply leaves that header out.
            if (_mailToCC != null) {
                message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(_mailToCC));
            }
            if (_mailToBCC != null) {
                message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(_mailToBCC));
            }
            message.setSubject(_mailSubject);
            message.setText(_mailText);

            Transport.send(message);

            System.out.println("Emails sent successfully");

        } catch (MessagingException e) {
            // The failure propagates unchecked, and run in CentralFeeFileTransferDownload turns it
            // into a CcrsInterfaceExecutionException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike SendMail, this reads CC and BCC too, so every field is replaced, and a missing CC or
     * BCC key means no such header. A failed cast is logged and skips the later assignments.
     */
    public static void withConfigObject(CcrsConfigProperties conf) {
        try {

            LogHelper.Log(Level.INFO, "Tryig to read properties using ConfigObject");

            _smtpHost = (String) conf.getProperty("mailSmtpHost");

            _smtpSocketFactoryPort = (String) conf.getProperty("mailSmtpSocketFactoryPort");

            _smtpAuth = (String) conf.getProperty("mailSmtpAuth");

            _smtpPort = (String) conf.getProperty("mailSmtpPort");

            _mailFrom = (String) conf.getProperty("mailFrom");

            _mailTo = (String) conf.getProperty("mailTo");

            _mailToCC = (String) conf.getProperty("mailToCc");

            _mailToBCC = (String) conf.getProperty("mailToBcc");

            _mailSubject = (String) conf.getProperty("mailDownloadSubject");

            _mailText = (String) conf.getProperty("mailDownloadText");

            // Needed so the new host and port reach the next Session.
            setEmailServerProperties();

        } catch (IOException ex) {
            LogHelper.Log(Level.ERROR, ex);
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
        }
    }
}
