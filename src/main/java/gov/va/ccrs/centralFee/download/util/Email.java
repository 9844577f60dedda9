/*
 * Holds the eight values of one outgoing mail, fixed at construction: the login name and password,
 * the sender, the To, CC and BCC addresses, the subject and the body. Each getter returns its
 * field exactly as it was passed in, with no checks or defaults.
 */
package gov.va.ccrs.centralFee.download.util;

/**
 * One mail for SendMail.notifyEmail(Email): the credentials it logs in with and what it sends.
 * CC and BCC may be null.
 */
public class Email {

    private final String userName;
    private final String password;
    private final String from;
    private final String to;
    private final String toCC;
    private final String toBCC;
    private final String subject;
    private final String bodyText;

    /**
     * The arguments follow the field order, so the test's call passes "audit@localhost" as toCC
     * and null as toBCC.
     */
    public Email(String userName, String password, String from, String to, String toCC, String toBCC,
            String subject, String bodyText) {
        this.userName = userName;
        this.password = password;
        this.from = from;
        this.to = to;
        this.toCC = toCC;
        this.toBCC = toBCC;
        this.subject = subject;
        this.bodyText = bodyText;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getToCC() {
        return toCC;
    }

    public String getToBCC() {
        return toBCC;
    }

    public String getSubject() {
        return subject;
    }

    public String getBodyText() {
        return bodyText;
    }
}
