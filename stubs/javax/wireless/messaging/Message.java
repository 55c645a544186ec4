// Stand-in for the WMA (JSR 120) interface that no registry serves: the members SmsSender calls.
package javax.wireless.messaging;

public interface Message {
   void setAddress(String address);
}
