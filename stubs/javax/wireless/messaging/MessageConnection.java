/*
 * Stand-in for the phone's SMS sending (JSR-120 Wireless Messaging API),
 * which MicroEmulator lacks: only the members RegistrationScreen calls. The
 * sms: protocol behind Connector.open is org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
