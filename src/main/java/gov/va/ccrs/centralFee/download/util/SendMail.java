/*
 * Sends a plain-text email over SMTP using settings kept in static fields. On first use of the
 * class, the static initializer fills those fields from the properties file through
 * PropertiesHelper and builds the shared JavaMail Properties. withConfigObject can later overwrite
 * most of the fields from a CcrsConfigProperties and then rebuilds the Properties. notifyEmail()
 * sends with the stored fields, while notifyEmail(Email) takes the sender, recipients, text and
 * credentials from the given Email but still uses the stored server Properties. Each send opens a
 * new Session whose Authenticator supplies a user name and password.
 */
package gov.va.ccrs.centralFee.download.util;

import gov.va.ccrs.helpers.LogHelper;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;

/**
 * SendMail class is responsible to send mail to receipents. Right now if file
 * download, send mail to define in property file with mail address
 *
 */
public class SendMail {

    /**
     * These fields are static, so values set by withConfigObject stay in place for every later
     * send.
     */
    private static String _smtpHost;
    private static String _smtpSocketFactoryPort;
    private static String _smtpAuth;
    private static String _smtpPort;
    private static String _mailUserName;
    private static String _mailPassword;
    private static String _mailFrom;
    private static String _mailTo;
    private static String _mailToCC;
    private static String _mailToBCC;
    private static String _mailSubject;
    private static String _mailText;

    private static Properties props;

    static {
        // Read failures are only logged, so any fields not yet read stay null and props may stay
        // unset; the problem then shows up only when a send is attempted.
        try {

            LogHelper.Log(Level.INFO, "Tryig to read properties using PropertiesHelper");

            _smtpHost = PropertiesHelper.getProperty("mail.smtp.host");

            _smtpSocketFactoryPort = PropertiesHelper.getProperty("mail.smtp.socketFactory.port");

            _smtpAuth = PropertiesHelper.getProperty("mail.smtp.auth");

            _smtpPort = PropertiesHelper.getProperty("mail.smtp.port");

            _mailUserName = PropertiesHelper.getProperty("mail.username");

            _mailPassword = PropertiesHelper.getProperty("mail.password");

            _mailFrom = PropertiesHelper.getProperty("mail.from");

            _mailTo = PropertiesHelper.getProperty("mail.to");

            // Keys missing from the file give null here, and notifyEmail treats null as no CC or
            // BCC header.
            _mailToCC = PropertiesHelper.getProperty("mail.to.cc");

            _mailToBCC = PropertiesHelper.getProperty("mail.to.bcc");

            _mailSubject = PropertiesHelper.getProperty("mail.subject");

            _mailText = PropertiesHelper.getProperty("mail.text");

            setEmailServerProperties();

        } catch (IOException ex) {
            LogHelper.Log(Level.ERROR, ex);
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
        }
    }

    /**
     * This method sets up the mail server properties from the current settings.
     */
    private static void setEmailServerProperties() {
        // Built from the fields at call time, so it must run again after any field changes.
        // Properties rejects null values, so a missing host, port or auth value makes put throw
        // NullPointerException; the callers log it, and props keeps only the entries put before
        // it.
        props = new Properties();

        props.put("mail.smtp.host", _smtpHost);

        props.put("mail.smtp.socketFactory.port", _smtpSocketFactoryPort);

        // Connections go through an SSL socket factory on the socketFactory port, with STARTTLS
        // also enabled.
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
     * Send custom mail built from the given Email.
     *
     * @param email
     */
    public static void notifyEmail(final Email email) {
        /**
         * Authenticate is override method simply return PasswordAuthentication
         * instance using given UserName and Password
         */
        Session session = Session.getInstance(props,
                new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // The credentials come from the Email, but the host and port come from the static
                // props built earlier.
                return new PasswordAuthentication(email.getUserName(), email.getPassword());
            }
        });

        try {

            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(email.getFrom()));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email.getTo()));
            if (email.getToCC() != null) {
                message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(email.getToCC()));
            }
            if (email.getToBCC() != null) {
                message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(email.getToBCC()));
            }

            message.setSubject(email.getSubject());
            message.setText(email.getBodyText());

            Transport.send(message);

            LogHelper.Log(Level.INFO, "Emails sent successfully");

        } catch (Exception e) {
            // Send failures are logged and swallowed here, so callers cannot tell success from
            // failure.
            LogHelper.Log(Level.ERROR, e);
        }
    }

    /**
     * Send mail if file downloaded.
     */
    public static void notifyEmail() {
        Session session = Session.getInstance(props,
                new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(_mailUserName, _mailPassword);
            }
        });

        try {

            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(_mailFrom));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(_mailTo));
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
            // MessagingException is rethrown unchecked, so the caller decides how to handle a
            // failed send.
            throw new RuntimeException(e);
        }
    }

    /**
     * Overwrites the connection, credential, sender, recipient and text settings from camel-case
     * keys. CC and BCC are not read here, so values from the properties file stay. A failed cast
     * or read is logged and skips the remaining assignments.
     */
    public static void withConfigObject(CcrsConfigProperties conf) {
        try {

            LogHelper.Log(Level.INFO, "Tryig to read properties using PropertiesHelper");

            _smtpHost = (String) conf.getProperty("mailSmtpHost");

            _smtpSocketFactoryPort = (String) conf.getProperty("mailSmtpSocketFactoryPort");

            _smtpAuth = (String) conf.getProperty("mailSmtpAuth");

            _smtpPort = (String) conf.getProperty("mailSmtpPort");

            _mailUserName = (String) conf.getProperty("mailUsername");

            _mailPassword = (String) conf.getProperty("mailPassword");

            _mailFrom = (String) conf.getProperty("mailFrom");

            _mailTo = (String) conf.getProperty("mailTo");

            _mailSubject = (String) conf.getProperty("mailSubject");

            _mailText = (String) conf.getProperty("mailText");

            // Rebuilds props so the new host, port and auth take effect on the next send.
            setEmailServerProperties();

        } catch (IOException ex) {
            LogHelper.Log(Level.ERROR, ex);
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
        }
    }
}
