package shopserver;

import java.util.ArrayList;
import java.util.List;

/** A shop user of the shop server (stand-in for the app's backend); Password is the MD5 hex the app sent, lower-cased. */
public class User {
    public int UserId;
    public String Mobile, Password, NickName, HeadImage;
    public int Balance, FrozenBalance;
    public final List<Address> Addresses = new ArrayList<>();
    /** Newest first. */
    public final List<Trace> Traces = new ArrayList<>();
    public final List<String> Feedbacks = new ArrayList<>();

    /** Sent as is in User.Get.AddressList. */
    public static class Address {
        public int AddressId;
        public String Contacts, TelephoneNumber, Province, City, County, Street, ZipCode, AlipayAccount, AlipayAccountName;
    }

    /** A balance trace, sent as is: TraceType 1010 recharge, 2020 consumption; Amount the external part, UseBalance the balance part. */
    public static class Trace {
        public int UserId, Amount, Direction, TraceType, Status = 1, PayChannel, UseBalance, Balance;
        public String CreateTime;
    }
}
