/*
 * Stand-in for the phone's SMS network: the sms: protocol that MicroEmulator's
 * Connector opens through this class. It accepts sms:// followed by an
 * optional + and digits, refuses any other address, and delivers each text
 * message by writing its number and text to standard output, or appending
 * them to the file named by the system property "stubs.sms.out".
 */
package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private String number;

    public javax.microedition.io.Connection open(String name) throws IOException {
        String address = name.startsWith("sms://") ? name.substring(6) : "";
        if (!address.matches("\\+?[0-9]+")) {
            throw new IllegalArgumentException("Invalid SMS address: " + name);
        }
        number = address;
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        String line = "SMS to " + number + ": " + ((Text) message).text;
        String file = System.getProperty("stubs.sms.out");
        if (file == null) {
            System.out.println(line);
        } else {
            Writer out = new FileWriter(file, true);
            out.write(line + "\n");
            out.close();
        }
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        String text;

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
