/*
 * Builds the home screen: a banner pager at the top, a rotating winner broadcast line, shortcut
 * buttons, filter tabs and a paged grid of goods. Network calls run in AsyncTask subclasses
 * through DataInterface and update shared fields on the UI thread. FirstgoodslistTask fills
 * firstList, which FirstAdapter reads directly, while BannerlistTask fills imageViewList and
 * bannerdata for MyPageAdapter. Paging follows ScrollViewEx over-scroll callbacks that move
 * PageIndex within pageCount, and filter tabs reset PageIndex to 1 and change SortType before
 * refetching. The banner auto-advances through MyHandler messages, and the broadcast line cycles
 * through a background thread that posts to NoticesHandler until the notices task is cancelled in
 * onDestroyView.
 */
package com.lanvania.zonggou.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.activity.BannerPhotoActivity;
import com.lanvania.zonggou.activity.ClickIcon;
import com.lanvania.zonggou.activity.FindgoodsActivity;
import com.lanvania.zonggou.activity.LoginActivity;
import com.lanvania.zonggou.pay.PayActivity;
import com.lanvania.zonggou.response.BannerlistResponse;
import com.lanvania.zonggou.response.GetgoodslistResponse;
import com.lanvania.zonggou.response.NewestWinnerResponse;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.UserMgr;
import com.lanvania.zonggou.widget.AdImageView;
import com.lanvania.zonggou.widget.CustomGridView;
import com.lanvania.zonggou.widget.ImageViewEx;
import com.lanvania.zonggou.widget.MainActivity;
import com.lanvania.zonggou.widget.MyAccountPopupWindows;
import com.lanvania.zonggou.widget.ScrollViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the shortcut buttons and filter tabs all route to onClick below,
 * which dispatches on the view id.
 */
public class FirstPageFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout linearLayout;
    private CustomGridView vp_first;
    /**
     * 1-based page currently requested; onLoading moves it up, switchFilterIco and onResume reset
     * it to 1, and a failed later page steps it back down.
     */
    private int PageIndex = 1;
    /**
     * Page size for goods requests; it is also passed as the count in the newest-winner request.
     */
    private int PageSize = 10;
    private List<GetgoodslistResponse.Shopinfo> firstList = new ArrayList<>();
    private List<BannerlistResponse.bannerinfo> bannerdata = new ArrayList<>();
    /**
     * Sort code sent with each goods request; switchFilterIco sets it per filter tab, starting at
     * "2" for the all tab.
     */
    private String SortType = "2";
    private String lastTime = "1";
    /**
     * Total pages reported by the last successful goods response; while it stays 0, bottom loading
     * is neither shown nor allowed, because PageIndex 1 is not below it.
     */
    private int pageCount = 0;
    /**
     * Set by a strong top pull so the page-1 fetch that follows skips the progress dialog; cleared
     * again in onLoaded.
     */
    private boolean isRefresh = false;//是否是下拉状态
    /**
     * When true, the classify shortcuts restart MainActivity instead of switching frames on the
     * running instance; set from outside through setSource.
     */
    private boolean source = false;

    private Handler handler;
    private List<ImageView> imageViewList = null;
    /**
     * Number of banner images, used by the AD_LOOP message to know when to wrap back to the first
     * page.
     */
    int adSize = 0;
    //定义一个播放广告ID
    private final static int ADWHAT = 1;
    /**
     * Message codes handled by MyHandler: AD_LOOP advances the banner, PAGE_CHANGE syncs
     * currentNum after a page is selected, and PAUSE drops pending advances while the user drags.
     */
    private final static int AD_LOOP = 2;
    private final static int PAGE_CHANGE = 3;
    private final static int PAUSE = 4;
    /**
     * Banner page that auto-advance counts from; kept in step with manual swipes through
     * PAGE_CHANGE.
     */
    int currentNum = 0;

    /**
     * Filter tab currently shown as selected, so switchFilterIco can clear it before selecting
     * another.
     */
    private TextView nowSelectView = null;
    TextView ftxtFilterAll;//搜全部
    TextView txtFilterSale;//搜热销
    TextView txtFilterPrice;//搜价格
    TextView txtFilterPop;//搜人气
    TextView txt_filter_but;

    private ScrollViewEx scrollViewEx;

    private FirstAdapter firstAdapter;
    private MyAccountPopupWindows firstPopup;
    /**
     * Scratch values copied from the tapped goods entry before FindgoodsActivity is started.
     */
    private int firstGoodsId;
    private int firstgoodids;
    private long Period;
    private int periodId;
    private String goodname;

    private int brandId;
    private int CategoryId;

    //firstpopup
    private int firstGooid;
    /**
     * Together with firstGooid above, these describe the goods whose buy popup was opened last;
     * the quantity callback reads them, so they must be set before the user confirms a quantity.
     */
    private int firstPeriodId;
    private String firstname;
    private String firstvalue;

    //新商品播报
    private TextSwitcher ts_notices;
    private LinearLayout finst_broadcast;
    private NoticesHandler mHandler;
    /**
     * Winners shown by the broadcast line; replaced wholesale by each successful NewestWinnerTask
     * result.
     */
    private List<NewestWinnerResponse.NewestWinner> noticesList = new ArrayList<>();
    /**
     * Next winner to display; NoticesHandler advances it and wraps it to 0 at the end of the list.
     */
    private int index = 0;
    /**
     * Kept so onDestroyView can cancel it, which also stops the rotation thread started from its
     * onPostExecute.
     */
    private AsyncTask<String, Void, NewestWinnerResponse> noticesTask;

    ////////////开始点击免费参与夺宝的入口
    private LinearLayout lln_firstinitIcon;
    private LinearLayout bt_dblin;
    private LinearLayout bt_jslin;
    private LinearLayout bt_sylin;
    private LinearLayout bt_xslin;
    private LinearLayout bt_hylin;

    /**
     * Called by the quantity popup with the chosen amount as text; it forwards that amount, plus
     * the goods name, id and period saved when the popup opened, to PayActivity.
     */
    MyAccountPopupWindows.OnSumQuabtityListener sumQuabtityListener = new MyAccountPopupWindows.OnSumQuabtityListener() {
        @Override
        public void OnSumQuabtity(String sum_quabtity) {
            firstvalue = sum_quabtity;
            Intent apyIntent = new Intent();
            apyIntent.setClass(getActivity(), PayActivity.class);
            apyIntent.putExtra("shopname", firstname);
            apyIntent.putExtra("findGooid", firstGooid);
            apyIntent.putExtra("PeriodNo", firstPeriodId);
            Log.e("firstPeriodNo--商品期数", firstname + "");
            apyIntent.putExtra("sumpric", firstvalue);
            Log.e("findGooid商品编号------", firstGooid + "");
            Log.e("PeriodNo商品期数------", firstPeriodId + "");
            Log.e("price------", firstvalue);
            startActivity(apyIntent);
        }
    };


    /**
     * Creates the banner handler and image list before onCreateView, which uses both. As called
     * here the list has just been created empty, so initViewPageTime returns at its size check
     * without scheduling anything.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MyHandler();
        imageViewList = new ArrayList<>();
        initViewPageTime();
    }

    private ViewPager vpPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_index, container, false);

        //顶部广告
        vpPager = (ViewPager) view.findViewById(R.id.vp);
        //首页
        vp_first = (CustomGridView) view.findViewById(R.id.vp_first);
        // Holds one dot view per banner image, filled by setDotIndex and recoloured in
        // onPageSelected.
        linearLayout = (LinearLayout) view.findViewById(R.id.linear);
        scrollViewEx = (ScrollViewEx) view.findViewById(R.id.first_pager);

        //过滤条件修改
        ftxtFilterAll = (TextView) view.findViewById(R.id.txt_search_all);
        ftxtFilterAll.setOnClickListener(this);
        txtFilterSale = (TextView) view.findViewById(R.id.txt_search_sale);
        txtFilterSale.setOnClickListener(this);
        txtFilterPrice = (TextView) view.findViewById(R.id.txt_search_price);
        txtFilterPrice.setOnClickListener(this);
        txtFilterPop = (TextView) view.findViewById(R.id.txt_search_pop);
        txtFilterPop.setOnClickListener(this);
        txt_filter_but = (TextView) view.findViewById(R.id.txt_search_butt);
        txt_filter_but.setOnClickListener(this);

        finst_broadcast = (LinearLayout) view.findViewById(R.id.finst_broadcast);
        lln_firstinitIcon = (LinearLayout) view.findViewById(R.id.lln_firstinitIcon);

        ///////点击开始免费参与
        bt_dblin = (LinearLayout) view.findViewById(R.id.bt_db);
        bt_jslin = (LinearLayout) view.findViewById(R.id.bt_js);
        bt_sylin = (LinearLayout) view.findViewById(R.id.bt_sy);
        bt_xslin = (LinearLayout) view.findViewById(R.id.bt_xs);
        bt_hylin = (LinearLayout) view.findViewById(R.id.bt_hy);
        bt_dblin.setOnClickListener(this);
        bt_jslin.setOnClickListener(this);
        bt_sylin.setOnClickListener(this);
        bt_xslin.setOnClickListener(this);
        bt_hylin.setOnClickListener(this);

        /////开始商品播报
        ts_notices = (TextSwitcher) view.findViewById(R.id.ts_notices);

        //加载新商品数据
        loadNewestWinner();
        //首页商品加载
        firstAdapter = new FirstAdapter(getActivity(), firstList, R.layout.first_gridview_item);
        // firstAdapter shares the firstList instance, so tasks that change firstList only need
        // notifyDataSetChanged; it has to be set before the switchFilterIco call below, which
        // calls that method on it.
        vp_first.setAdapter(firstAdapter);
        //默认候选为全部
        switchFilterIco(R.id.txt_search_all);
        // Reads goodsId and periodId from the tapped entry, narrowing the period to int, and
        // passes them to FindgoodsActivity as goodId and periodId.
        vp_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到详情页面
                firstGoodsId = firstList.get(position).getGoodsId();
                firstgoodids = Integer.valueOf(firstGoodsId);
                Period = firstList.get(position).getPeriodId();
                periodId = (int) Period;
                goodname = firstList.get(position).getGoodsName();

                Intent intent = new Intent();
                intent.setClass(getActivity(), FindgoodsActivity.class);
                intent.putExtra("goodId", firstgoodids);
                intent.putExtra("periodId", periodId);
                Log.e("商品编号---goodId", firstgoodids + "");
                Log.e("商品期数---periodId", periodId + "");
                startActivity(intent);
            }
        });
        // 透传属性,处于顶部时，顶部越界回弹

        scrollViewEx.setOnOverScrollListener(new ScrollViewEx.OnOverScrollListener() {

            @Override
            public boolean onTopOverScrolling(int progress) {
                // A top pull past 80 marks the refresh, so the page-1 fetch that follows skips the
                // progress dialog.
                if (progress > 80) {
                    isRefresh = true;
                    return true;
                } else
                    return false;
            }

            @Override
            public boolean onLoading(boolean isTop, boolean isBottom) {
                // Top loading restarts from page 1; bottom loading advances one page only while
                // pages remain. With pageCount 3 and PageIndex 3 it returns false and nothing is
                // fetched; with PageIndex 2 it moves to 3 and fetches.
                if (isTop) {
                    PageIndex = 1;
                } else {
                    if (PageIndex >= pageCount)
                        return false;
                    PageIndex++;
                }
                new FirstgoodslistTask().execute();
                return true;
            }


            @Override
            public void onLoaded() {
                isRefresh = false;
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                // Bottom over-scroll is only accepted past 80 and while another page exists.
                if (progress > 80 && PageIndex < pageCount) {
                    return true;
                } else
                    return false;
            }

            @Override
            public boolean isShowBottom() {
                if (PageIndex < pageCount) {
                    return true;
                } else
                    return false;
            }
        });


        vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Marks the dot at the selected position and clears the others, then reports the
                // position through PAGE_CHANGE so auto-advance continues from the page the user
                // reached.
                int count = linearLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = linearLayout.getChildAt(i);
                    if (position != i) {
                        view.setBackgroundResource(R.mipmap.page);
                    } else {
                        view.setBackgroundResource(R.mipmap.page_now);
                    }
                }
                Message message = Message.obtain(handler, PAGE_CHANGE, position, 0);
                handler.sendMessage(message);


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Auto-advance is chained through this listener: each time the pager settles, the
                // next AD_LOOP is scheduled three seconds later, because the AD_LOOP handler does
                // not reschedule itself. Dragging sends PAUSE, which removes any pending AD_LOOP.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        handler.sendEmptyMessageDelayed(AD_LOOP, 3000);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        Log.i("lvv", "dragging");
                        handler.sendEmptyMessage(PAUSE);
                        //手指点击中，停止自动轮播
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
        //初始化
        vpPager.setCurrentItem(0);
        //ViewPage定时任务
        handler.sendEmptyMessageDelayed(AD_LOOP, 3000);

        // 触摸广告时禁止外层滚动
        vpPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestors from intercepting the gesture and disables the outer scroll view
                // from press to release, so horizontal swipes reach the pager; returning false
                // leaves the event to the pager itself.
                vpPager.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollViewEx.setEnabledScroll(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollViewEx.setEnabledScroll(true);
                }
                return false;
            }
        });

        //设置比例
        setIndexAdImageHeight();
        //首页商品加载
        new FirstgoodslistTask().execute();
        //顶部广告加载
        new BannerlistTask().execute();
        return view;

    }

    /**
     * Chooses how the classify shortcuts navigate; see the source field.
     */
    public void setSource(boolean source) {
        this.source = source;
    }

    /**
     * Starts the winner request and configures the TextSwitcher: the factory builds the
     * single-line, end-ellipsized labels it swaps between, and the click listener opens the goods
     * behind the notice currently shown. mHandler is ready before any message arrives, because the
     * rotation thread only starts in the task's onPostExecute on the UI thread.
     */
    private void loadNewestWinner() {
        noticesTask = new NewestWinnerTask().execute();
        ts_notices.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getActivity());
                textView.setSingleLine();
                textView.setTextSize(15);
                textView.setTextColor(Color.parseColor("#3F51B5"));
                textView.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(lp);
                return textView;
            }
        });
        ts_notices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag holds the index of the displayed winner and stays null until
                // NoticesHandler shows the first one, so taps before that do nothing.
                if (ts_notices.getTag() == null) {
                    return;
                }
                int position = (int) ts_notices.getTag();
                NewestWinnerResponse.NewestWinner noticesinfo = noticesList.get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), FindgoodsActivity.class);
                intent.putExtra("goodId", noticesinfo.getGoodsId());
                intent.putExtra("periodId", noticesinfo.getPeriodId());
                startActivity(intent);
            }
        });
        mHandler = new NoticesHandler();
    }


    @Override
    public void onClick(View v) {

        // Dispatches on view id; ids not listed fall through with no effect.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.vp:
                // The target page index is read from the clicked view's tag.
                vpPager.setCurrentItem((int) v.getTag());
                break;
            case R.id.bt_db:
                Toast.makeText(getActivity(), "敬请期待~", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_js:
                // Both classify shortcuts behave the same way. With source set, MainActivity is
                // restarted with FLAG_ACTIVITY_CLEAR_TOP and ToPage set to CLASSIFY, and the host
                // activity is finished; otherwise the running MainActivity, if its static
                // reference is set, switches frames directly.
                if (source) {
                    Intent kIntent = new Intent(getActivity(), MainActivity.class);
                    kIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    kIntent.putExtra("ToPage", MainActivity.CLASSIFY);
                    startActivity(kIntent);
                    getActivity().finish();
                } else {
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.showFrame(MainActivity.CLASSIFY);
                    }
                }
                break;
            case R.id.bt_sy:
                if (source) {
                    Intent yIntent = new Intent(getActivity(), MainActivity.class);
                    yIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    yIntent.putExtra("ToPage", MainActivity.CLASSIFY);
                    startActivity(yIntent);
                    getActivity().finish();
                } else {
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.showFrame(MainActivity.CLASSIFY);
                    }
                }
                break;
            case R.id.bt_xs:
                Toast.makeText(getActivity(), "敬请期待~", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_hy:
                Toast.makeText(getActivity(), "敬请期待~", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txt_search_all:
            case R.id.txt_search_sale:
            case R.id.txt_search_price:
            case R.id.txt_search_pop:
            case R.id.txt_search_butt:
                // All five tabs share switchFilterIco, which sets the sort and refetches.
                switchFilterIco(v.getId());
                break;
        }
    }


    //点击事件的白色效果
    private void switchFilterIco(int switchId) {
        // Clears the previous tab and resets to page 1, then selects the tapped tab and sets its
        // sort code: all "2", sale "1", price "5", popularity "3", the last tab "4". An id outside
        // these returns before any fetch, leaving no tab shown as selected.
        if (nowSelectView != null) {
            nowSelectView.setSelected(false);
        }
        PageIndex = 1;
        switch (switchId) {
            case R.id.txt_search_all:
                ftxtFilterAll.setSelected(true);
                nowSelectView = ftxtFilterAll;
                SortType = "2";
                break;
            case R.id.txt_search_sale:
                txtFilterSale.setSelected(true);
                nowSelectView = txtFilterSale;
                SortType = "1";
                break;
            case R.id.txt_search_price:
                txtFilterPrice.setSelected(true);
                nowSelectView = txtFilterPrice;
                SortType = "5";
                break;
            case R.id.txt_search_pop:
                txtFilterPop.setSelected(true);
                nowSelectView = txtFilterPop;
                SortType = "3";
                break;
            case R.id.txt_search_butt:
                txt_filter_but.setSelected(true);
                nowSelectView = txt_filter_but;
                SortType = "4";
                break;
            default:
                return;
        }
        // Because PageIndex is 1, the fetch replaces firstList when it completes; the notify here
        // only redraws the current list.
        new FirstgoodslistTask().execute();
        firstAdapter.notifyDataSetChanged();
    }


    //计算图片并设置图片尺寸
    private void setIndexAdImageHeight() {

        // Sizes the banner at the screen width divided by 2.4; a screen 1080 pixels wide gives a
        // pager 450 pixels high.
        DisplayMetrics display = getResources().getDisplayMetrics();
        double imageScale = 2.4;
        int sW = display.widthPixels;

        int showH = (int) (sW / imageScale);
        RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, showH);
        vpPager.setLayoutParams(laParams);
    }

    @Override
    public void onResume() {
        super.onResume();

        //回到页面时从第一页重新加载
        PageIndex = 1;
        new FirstgoodslistTask().execute();

        // Scrolling is re-enabled in case a banner touch disabled it and no ACTION_UP arrived to
        // restore it.
        if (scrollViewEx != null) {
            scrollViewEx.setEnabledScroll(true);
        }

    }

    @Override
    public void onDestroyView() {
        // Cancelling the notices task makes its isCancelled() true, which ends the rotation
        // thread's loop after its current sleep.
        super.onDestroyView();
        //视图销毁时停止新商品播报
        noticesTask.cancel(false);
    }

//计算点位置/////////////////////////////////////
    private void setDotIndex() {
        // Rebuilds the indicator: one dot layout is inflated and attached per banner image, then
        // the first dot is marked current. With no images nothing is inflated and getChildAt(0)
        // returns null, which the check below handles.
        linearLayout.removeAllViews();
        int indexCount = imageViewList.size();
        for (int j = 0; j < indexCount; j++) {
            LayoutInflater.from(getActivity()).inflate(R.layout.navigation_pager_circle, linearLayout);
        }
        View view = linearLayout.getChildAt(0);
        if (view != null) {
            view.setBackgroundResource(R.mipmap.page_now);
        }
    }


//首页商品列表加载//////////////////////////////////////////////////////////////////////////////////////////////////
    class FirstgoodslistTask extends AsyncTask<Integer, Void, GetgoodslistResponse> {
        @Override
        protected GetgoodslistResponse doInBackground(Integer... integers) {
            // Reads the page, page size, sort code, category and brand ids when the background
            // step runs, not when execute was called.
            return DataInterface.getgoodslist(CategoryId, brandId, PageIndex, PageSize, SortType);

        }
        @Override
        protected void onPreExecute() {
            // The dialog only shows for a first page that is not a pull-to-refresh.
            if (PageIndex == 1 && !isRefresh) {
                showProgressDialog("加载首页商品中...");
            }
        }

        @Override
        protected void onPostExecute(GetgoodslistResponse result) {
            dismissProgressDialog();
            scrollViewEx.heidOverScrollLoading();
            // A failed or empty response for a later page steps PageIndex back, so the next bottom
            // load asks for the same page; if page 3 fails it returns to 2, and the next onLoading
            // moves it to 3 again.
            if ((result == null || !result.isSuccess() || result.getData() == null) && PageIndex > 1) {
                PageIndex--;//这一页没加载到，下次上拉仍加载它
            }
            if (result != null) {
                if (result.isSuccess()) {


                    GetgoodslistResponse.ShopList shopLists = result.getData();
                    if (shopLists == null) {
                        return;
                    }
                    // pageCount is refreshed from every successful response, so the scroll
                    // callbacks see the current total.
                    pageCount = shopLists.getPageCount();
                    List<GetgoodslistResponse.Shopinfo> dataList = result.getData().getResults();
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    }
                    // Page 1 replaces the list and toggles between the grid and the empty-state
                    // shortcuts; later pages append.
                    if (PageIndex == 1) {
                        firstList.clear();
                        if (dataList == null || dataList.size() == 0) {
                            lln_firstinitIcon.setVisibility(View.VISIBLE);
                            vp_first.setVisibility(View.GONE);
                        } else {
                            lln_firstinitIcon.setVisibility(View.GONE);
                            vp_first.setVisibility(View.VISIBLE);

                        }
                    }
                    firstList.addAll(dataList);

                } else if (getActivity() != null) {
                    // A server-side failure shows its message; the list is left unchanged but
                    // still redrawn below.
                    Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }

                firstAdapter.notifyDataSetChanged();
            }
        }
    }

//首页商品适配:////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    class FirstAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Same list instance as firstList, so the adapter sees the task's changes without being
         * rebuilt.
         */
        private List<GetgoodslistResponse.Shopinfo> right;
        private int rid = 0;

        public FirstAdapter(Context context, List<GetgoodslistResponse.Shopinfo> rightlist, int rid) {

            right = rightlist;
            this.rid = rid;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return right.size();
        }

        @Override
        public GetgoodslistResponse.Shopinfo getItem(int position) {
            return right.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }


        /**
         * Uses the ViewHolder pattern: new rows are inflated and their views cached in the tag,
         * and recycled rows reuse them.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder rightHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.first_gridview_item, null);
                rightHolder = new ViewHolder();

                rightHolder.right_item = (TextView) convertView.findViewById(R.id.first_grid_item);
                rightHolder.imgview = (ImageViewEx) convertView.findViewById(R.id.first_image);
                rightHolder.tv_numperson = (TextView) convertView.findViewById(R.id.tv_num);
                rightHolder.tv_soldperson = (TextView) convertView.findViewById(R.id.tv_sold);
                rightHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                rightHolder.tv_percentage = (TextView) convertView.findViewById(R.id.tv_percentage);
                rightHolder.participate = (TextView) convertView.findViewById(R.id.tv_participate);
                rightHolder.clickIcon = (ClickIcon) convertView.findViewById(R.id.ClickIconLayout);
                convertView.setTag(rightHolder);
            } else {
                rightHolder = (ViewHolder) convertView.getTag();
            }
            final GetgoodslistResponse.Shopinfo rightall = getItem(position);
            if (rightall != null) {

                String total = String.valueOf(rightall.getTotalTimes());
                String sale = String.valueOf(rightall.getSoldTimes());
                rightHolder.right_item.setText(rightall.getGoodsName());
                rightHolder.tv_numperson.setText(total);
                rightHolder.tv_soldperson.setText(sale);
                rightHolder.imgview.setImageURL(rightall.getThumbnail());

                // Sold share of the total, truncated to a whole percent for the label and bar; 30
                // sold of 120 gives 0.25 and 25%, and 1 of 3 gives 33%.
                float residue = (float) rightall.getSoldTimes() / (float) rightall.getTotalTimes();

                int residuepar = (int) (residue * 100);

                rightHolder.tv_percentage.setText(String.valueOf(residuepar + "%"));
                rightHolder.progressBar.setMax(100);
                rightHolder.progressBar.setProgress(residuepar);

                // Buying needs a login. Otherwise a quantity popup for this entry opens at the
                // bottom of the first_pager view, and the entry's name, id and period are saved
                // for sumQuabtityListener.
                rightHolder.clickIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        if (!UserMgr.isLogin()) {
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            //  购买份数对话框
                            firstPopup = new MyAccountPopupWindows(getActivity(), sumQuabtityListener, rightall, null, null);
                            firstPopup.showAtLocation(
                                    (View) getActivity().findViewById(R.id.first_pager), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                            //弹出对话框获取相关信息
                            firstname = rightall.getGoodsName();
                            firstGooid = rightall.getGoodsId();
                            firstPeriodId = rightall.getPeriodId();

                            // A touch outside the popup dismisses it and is consumed; other
                            // touches go to the popup.
                            firstPopup.setTouchInterceptor(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    boolean isDismiss = false;
                                    if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                        firstPopup.dismiss();
                                        isDismiss = true;
                                    }
                                    return isDismiss;
                                }
                            });

                        }
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {

            TextView right_item;
            TextView tv_numperson;
            TextView tv_soldperson;
            ImageViewEx imgview;
            ProgressBar progressBar;
            TextView tv_percentage;
            TextView participate;
            ClickIcon clickIcon;
        }

    }


    //滚动广告商品加载////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    class BannerlistTask extends AsyncTask<Void, Void, BannerlistResponse> {
        @Override
        protected BannerlistResponse doInBackground(Void... voids) {

            return DataInterface.bannerlist();
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("加载中...");
        }

        @Override
        protected void onPostExecute(BannerlistResponse result) {

            dismissProgressDialog();

            // Results that arrive after the fragment has lost its activity are ignored, since
            // building the images needs a context.
            if (result != null && getActivity() != null) {
                if (result.isSuccess()) {
                    // The list is cleared in place, so an adapter already holding it sees the new
                    // images. Each non-null entry becomes an AdImageView loading its image URL,
                    // and a null entry shows the response message instead. Dots, adapter and
                    // adSize are refreshed after every entry, so after the loop they match the
                    // full list.
                    imageViewList.clear();
                    bannerdata = result.getData();
                    if (bannerdata != null) {
                        for (BannerlistResponse.bannerinfo v : bannerdata) {
                            if (v != null) {
                                String imageUri = v.getImageUrl();
                                AdImageView imageView = new AdImageView(getActivity());
                                String target = v.getTarget();
                                String bannername = v.getName();
                                Log.e("tag", target + "-----" + bannername);
                                imageView.setImageURL(imageUri);
                                imageViewList.add(imageView);
                            } else {
                                Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            setDotIndex();
                            vpPager.setAdapter(new MyPageAdapter(imageViewList));
                            //广告数
                            adSize = imageViewList.size();

                        }
                    }
                }

            }
        }
    }

    /**
     * Pages are the prebuilt ImageViews themselves, so each view is its own key in
     * isViewFromObject.
     */
    class MyPageAdapter extends PagerAdapter {

        // 界面列表
        List<ImageView> imageViewList;

        public MyPageAdapter(List<ImageView> imageViewList) {
            this.imageViewList = imageViewList;
        }

        // 获取对象总数量
        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-instantiate every page when the
            // data set changes.
            return POSITION_NONE;
        }

        // 实例化一个对象
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same position also indexes bannerdata, which supplies the target and name passed
            // to BannerPhotoActivity.
            final ImageView iv = imageViewList.get(position);
            container.addView(iv);
            //banner跳转
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BannerPhotoActivity.class);
                    intent.putExtra("target", bannerdata.get(position).getTarget());
                    intent.putExtra("bannername", bannerdata.get(position).getName());
                    startActivity(intent);
                }
            });

            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ImageView iv = imageViewList.get(position);
            container.removeView(iv);
        }
    }


//顶部广告//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    class MyHandler extends Handler {
        Object obj;

        public MyHandler() {
        }

        public MyHandler(Object obj) {
            this.obj = obj;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is created in onCreate, so these messages are handled on the UI thread.
            switch (msg.what) {
                case ADWHAT:
                    // ADWHAT replaces the image list with the one carried in msg.obj and rebuilds
                    // the adapter.
                    imageViewList = (List<ImageView>) msg.obj;
                    vpPager.setAdapter(new MyPageAdapter(imageViewList));
                    break;
                case AD_LOOP:
                    // AD_LOOP steps to the next page and wraps: with adSize 3 and currentNum 2,
                    // the count becomes 3, equals adSize, and resets to 0, so the pager returns to
                    // the first banner. With adSize 0 nothing moves.
                    if (currentNum < adSize) {
                        currentNum++;
                        vpPager.setCurrentItem(currentNum);
                        if (currentNum == adSize) {
                            currentNum = 0;
                            vpPager.setCurrentItem(currentNum);
                        }
                    }
                    break;
                case PAGE_CHANGE:
                    // arg1 carries the selected page from onPageSelected.
                    currentNum = msg.arg1;
                    break;
                case PAUSE:
                    removeMessages(AD_LOOP);
                    break;
            }
        }
    }

    //////////////新商品播报
    class NewestWinnerTask extends AsyncTask<String, Void, NewestWinnerResponse> {
        @Override
        protected NewestWinnerResponse doInBackground(String... strings) {
            // Requests PageSize winners, with lastTime as the time argument.
            return DataInterface.newestWinnerResponse(PageSize, lastTime);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(NewestWinnerResponse result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // A null list hides the broadcast row; otherwise rotation restarts at index 0.
                    noticesList = result.getData();
                    if (noticesList == null) {
                        finst_broadcast.setVisibility(View.GONE);
                    } else {
                        index = 0;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // isCancelled() here belongs to the enclosing task, so cancelling
                                // the task ends the loop. Every four seconds the thread posts
                                // message 0 to NoticesHandler, which sets the text on the UI
                                // thread; the loop keeps going because the handler wraps index
                                // before it reaches the list size. An empty list fails the size
                                // check at once, so nothing is posted.
                                while (!isCancelled() && index < noticesList.size()) {
                                    try {
                                        synchronized (this) {
                                            mHandler.sendEmptyMessage(0);
                                            Thread.sleep(4000);
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    }
                } else {
                    Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    class NoticesHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Shows the winner at index as HTML, with grey bold labels around the nickname and the
            // goods name in darker bold. It tags the switcher with that index for the click
            // handler, then advances and wraps; with 3 winners it shows 0, 1, 2, then 0 again.
            NewestWinnerResponse.NewestWinner noticesinfo = noticesList.get(index);
            ts_notices.setText(Html.fromHtml("<font color=#777777><b>恭喜</b></font>" + noticesinfo.getWinnerNickName() + "<font color=#777777><b>获得</b></font></b></font><font color=#444444><b>" + noticesinfo.getGoodsName() + "</b></fontcolor=#444444><b>"));
            ts_notices.setTag(index);
            index++;
            if (index == noticesList.size()) {
                index = 0;
            }
        }
    }


    //广告图自动播放的定时器//////////////////////////////////////////////////////////////

    private void initViewPageTime() {
        // Removes any earlier repeating runnable before scheduling a new one.
        if (viewPageHandler != null) {
            viewPageHandler.removeCallbacks(viewPageRunnable);
        }
        if (imageViewList == null || imageViewList.size() == 0) {
            return;
        }
        // Each message moves the pager one page forward, modulo the image count; with 4 images,
        // page 3 goes to page 0.
        viewPageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (vpPager != null) {
                    int index = vpPager.getCurrentItem();
                    index++;
                    int len = imageViewList.size();
                    vpPager.setCurrentItem(index % len, true);
                }
            }
        };
        // The runnable re-posts itself, so after the first 5-second delay it messages the handler
        // every 5 seconds until it is removed with removeCallbacks.
        viewPageHandler.postDelayed(viewPageRunnable = new Runnable() {

            @Override
            public void run() {
                viewPageHandler.sendEmptyMessage(0);
                viewPageHandler.postDelayed(this, 5000);
            }
        }, 5000);

    }

    /**
     * Both stay null until initViewPageTime gets past its empty-list check.
     */
    Handler viewPageHandler = null;
    Runnable viewPageRunnable = null;
}
