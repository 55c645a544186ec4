/*
 * Stand-in for the SMS billing service's client, which no registry serves. It holds only the
 * members the game calls and answers as a phone with no billing service would: not connected
 * (state 0), no ids, and no purchase made (result 0). Nothing here makes a purchase succeed; the
 * purchase itself still goes out as an SMS through SmsSender, which fails where there is no sms:
 * connection.
 */
import javax.microedition.midlet.MIDlet;

public final class BillingUtil {
   static int state = 0;
   static int purchaseResult = 0;

   public BillingUtil(MIDlet midlet) {
   }

   public static int getState() {
      return state;
   }

   /** {message prefix, SMS number} for the given product type. */
   public static String[] getDefaultCodes(int type) {
      return new String[]{"MH" + type, ""};
   }

   public String[] getCodes(int value, int product) {
      return new String[]{"MH" + product + value, ""};
   }

   public static String getVendorId() {
      return "0";
   }

   public static String getUserId() {
      return "0";
   }

   public static String getSessionId() {
      return "0";
   }

   public static String getDeviceId() {
      return "0";
   }

   public static String getChannelId() {
      return "0";
   }

   public static int getPurchaseResult() {
      return purchaseResult;
   }

   /** The service's own purchase screen; there is none here. */
   public void show() {
   }
}
