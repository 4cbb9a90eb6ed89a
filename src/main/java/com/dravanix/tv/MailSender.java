/*
 * Sends a plain text mail over SMTP with a login. send starts a new thread for each mail. On that
 * thread, deliver builds an authenticating session from the four fields and hands a UTF-8 message
 * to the transport. A MessagingException is logged there and never reaches the caller.
 */
package com.dravanix.tv;

import android.util.Log;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text mail over SMTP from the configured account. Callers are on the UI thread, so
 * the mail goes out on a thread of its own.
 */
public class MailSender {
	private final String host;
	private final int port;
	private final String user;
	private final String password;

	public MailSender(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public void send(final String to, final String subject, final String body) {
		new Thread(() -> {
			try {
				deliver(to, subject, body);
			} catch (MessagingException e) {
				Log.e("MailSender", "mail to " + to + " not sent", e);
			}
		}).start();
	}

	private void deliver(String to, String subject, String body) throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", String.valueOf(port));
		// With auth on, the session asks the authenticator below for user and password when it
		// connects.
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		MimeMessage message = new MimeMessage(session);
		// The login user is also the From address, so it has to parse as a mail address, or a
		// MessagingException ends the send.
		message.setFrom(new InternetAddress(user));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		Transport.send(message);
	}
}
