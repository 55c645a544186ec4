// Stand-in for the WMA (JSR 120) interface that no registry serves: the members SmsSender calls.
// The emulator opens no sms: connection, so Connector.open fails before any of these is reached.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
   String TEXT_MESSAGE = "text";

   Message newMessage(String type);

   void send(Message message) throws IOException;
}
