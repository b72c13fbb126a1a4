/*
 * Sends one mail over SMTP off the main thread. The constructor reads the server address, port and
 * sending account from string resources and keeps the recipient, subject and body. doInBackground
 * builds a session with those settings, writes the message and sends it, and logs any failure
 * instead of reporting it.
 */
package com.talvelor.privacygaurdapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain text mail over SMTP in the background. The server and the sending account are
 * the string resources mail_host, mail_port, mail_user and mail_password.
 */
public class SendMail extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "SendMail";

    private final String host;
    private final String port;
    private final String user;
    private final String password;
    private final String email;
    private final String subject;
    private final String message;

    public SendMail(Context context, String email, String subject, String message) {
        // The resources are read here, on the calling thread, so doInBackground needs no context.
        this.host = context.getString(R.string.mail_host);
        this.port = context.getString(R.string.mail_port);
        this.user = context.getString(R.string.mail_user);
        this.password = context.getString(R.string.mail_password);
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        // With auth enabled, the session asks the Authenticator below for the account name and
        // password when the server requires a login.
        props.put("mail.smtp.auth", "true");

        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });

        try {
            MimeMessage mm = new MimeMessage(session);
            // The sending account is also the From address.
            mm.setFrom(new InternetAddress(user));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject);
            mm.setText(message);
            Transport.send(mm);
        } catch (Exception e) {
            // Also covers a missing address (no email stored): the mail is not sent.
            Log.e(TAG, "Mail not sent: " + e);
        }
        // No result is passed on, so callers cannot tell whether the mail was sent.
        return null;
    }
}
