package shopserver;

import java.util.ArrayList;
import java.util.List;

/** A purchase (period set) or recharge (period null) order on the shop server (stand-in for the app's backend). */
public class Order {
    public String OrderNo, CreateTime, ClientIp, ClientIpInfo, FromChannel;
    public User user;
    public Period period;
    /** PayChannel 0 balance, 10 WeChat, 20 Alipay; Amount is paid outside, UseBalance from the balance. */
    public int BuyTimes, UseBalance, Amount, PayChannel, FromType;
    public boolean Paid;
    public final List<Integer> Numbers = new ArrayList<>();
}
