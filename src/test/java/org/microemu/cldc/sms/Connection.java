package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * The phone's sms: connection, for tests: the emulator has none. While working is false it is
 * missing, as in the emulator; while true it takes each message and keeps the last one sent.
 */
public class Connection implements ClosedConnection, MessageConnection {
   public static boolean working;
   public static String lastAddress;
   public static String lastText;

   public javax.microedition.io.Connection open(String name) throws IOException {
      if (!working) {
         throw new ConnectionNotFoundException(name);
      }
      return new Connection();
   }

   public Message newMessage(String type) {
      return new TextMessage() {
         String address;
         String text;

         public void setAddress(String address) {
            this.address = address;
         }

         public void setPayloadText(String text) {
            this.text = text;
         }

         public String toString() {
            return address + " " + text;
         }
      };
   }

   public void send(Message message) {
      String[] sent = message.toString().split(" ", 2);
      lastAddress = sent[0];
      lastText = sent[1];
   }

   public void close() {
   }
}
