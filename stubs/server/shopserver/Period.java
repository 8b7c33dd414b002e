package shopserver;

import java.util.ArrayList;
import java.util.List;

/** A period (期) of a goods on the shop server (stand-in for the app's backend). Status 10 selling, 20 counting down, 30 drawn. */
public class Period {
    public Seed.Goods goods;
    public int PeriodId, PeriodNo, TotalTimes, SoldTimes, Status = 10;
    /** When the countdown ends (ms). */
    public long RevealMillis;
    public String FinishedTime, AwardTime;
    /** Number1 = sum of the HHmmssSSS factors of CalcOrders; Number2 = the stand-in lottery draw. */
    public long Number1, Number2;
    public int AwardNumber;
    public Order winner;
    /** The last 50 site-wide orders before the sell-out (Lottery.Get.Results). */
    public List<Order> CalcOrders = new ArrayList<>();
    /** Prize delivery: 10 请确认收货地址, 20 等待审核收货地址; with the address snapshot of User.Post.ApplyGoods. */
    public int LogisticsStatus;
    public String AddressInfo, Contacts, TelephoneNumber, ApplyTime;
}
