// Stand-in for the WMA (JSR 120) interface that no registry serves: the members SmsSender calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
   void setPayloadText(String text);
}
