/*
 * A category-browsing screen with two panes: the left list shows categories fetched again on every
 * resume, and the right grid shows goods for the chosen category, paged and sorted. The shared
 * fields CategoryId, PageIndex, SortType and pageCount hold the query state. A category click, a
 * filter-tab switch or a grid overscroll sets these fields and then starts GetgoodslistTask, which
 * reads them in the background and either replaces or appends to the grid's list. Tapping a goods
 * cell opens its detail screen. Tapping the cell's buy icon sends a logged-out user to login, or
 * else shows a quantity popup whose callback opens payment for that goods item.
 */
package com.lanvania.zonggou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.activity.ClickIcon;
import com.lanvania.zonggou.activity.FindgoodsActivity;
import com.lanvania.zonggou.activity.LoginActivity;
import com.lanvania.zonggou.activity.SearchGoodActivity;
import com.lanvania.zonggou.constant.CommonData;
import com.lanvania.zonggou.pay.PayActivity;
import com.lanvania.zonggou.response.ClassListResponse;
import com.lanvania.zonggou.response.GetgoodslistResponse;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.UserMgr;
import com.lanvania.zonggou.widget.GridViewEx;
import com.lanvania.zonggou.widget.ImageViewEx;
import com.lanvania.zonggou.widget.MyAccountPopupWindows;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements View.OnClickListener {
    private EditText editSearch;
    private TextView tv_search;
    private TextView txtFilterAll;
    private TextView txtFilterSale;
    private TextView txtFilterPrice;
    private TextView txtFilterPop;
    private TextView txt_filter_but;
    private ListView listView;
    private GridViewEx rightListView;
    private int ParentId;
    private RightAdapter rightAdapter;
    private ClassifyAdapter classifyAdapter;
    /**
     * Both this list and the next are wrapped by reference in their adapters, so the tasks clear
     * and refill them in place and then call notifyDataSetChanged instead of swapping in new
     * lists.
     */
    private List<ClassListResponse.ClassifyListType>  classifyList=new ArrayList<>();// 左侧listview集合
    private List<GetgoodslistResponse.Shopinfo> rightlistList=new ArrayList<GetgoodslistResponse.Shopinfo>();// 右侧listview集合
    /**
     * The filter tab that is highlighted now; switchFilterIco deselects it before it highlights
     * the next one.
     */
    private TextView nowSelectView=null;//当前选中的item
    /**
     * Set by a pull-down past 80 and cleared in onLoaded; while true, GetgoodslistTask shows no
     * progress dialog because the grid's own loading indicator is visible.
     */
    private boolean isRefresh=false;//是否正在刷新中
    private int checkedPosition_leftListView = 0;
    /**
     * -1 means no category has been chosen yet; GetcategorylistTask picks the first category
     * automatically only in that state, so a later resume keeps the user's choice.
     */
    private int CategoryId=-1;
    private int brandId=0;
    /**
     * Pages are 1-based; every new query (category, filter, refresh) resets this to 1, and a
     * failed page load steps it back.
     */
    private int PageIndex=1;
    private int PageSize=10;
    /**
     * Taken from the last successful goods response; it stays 0 until then, so isShowBottom is
     * false and bottom loading is refused.
     */
    private int pageCount;
    /**
     * Sort code sent as a string to the goods request; "2" belongs to the "all" tab that
     * getAllIcoData selects.
     */
    private String SortType="2";
    private LinearLayout ll_initIcon;
    /**
     * Set when the first category is picked automatically; while true, GetgoodslistTask skips its
     * progress dialog.
     */
    private boolean isFirst=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.classify_page, container, false);
        editSearch = (EditText) root.findViewById(R.id.edt_search);
        editSearch.setOnClickListener(this);

        tv_search= (TextView) root.findViewById(R.id.txt_to_search);
        tv_search.setOnClickListener(this);

        txtFilterAll = (TextView) root.findViewById(R.id.txt_filter_all);
        txtFilterAll.setOnClickListener(this);

        txtFilterSale = (TextView) root.findViewById(R.id.txt_filter_sale);
        txtFilterSale.setOnClickListener(this);

        txtFilterPrice = (TextView) root.findViewById(R.id.txt_filter_price);
        txtFilterPrice.setOnClickListener(this);

        txtFilterPop = (TextView) root.findViewById(R.id.txt_filter_pop);
        txtFilterPop.setOnClickListener(this);

        txt_filter_but = (TextView) root.findViewById(R.id.txt_filter_butt);
        txt_filter_but.setOnClickListener(this);

        ll_initIcon= (LinearLayout) root.findViewById(R.id.ll_initIcon);

        listView = (ListView) root.findViewById(R.id.listview_classify);
        rightListView= (GridViewEx) root.findViewById(R.id.expLV_classify);

        // Each adapter gets the same list object that the tasks later refill, which is how new
        // data reaches the views.
        classifyAdapter=new ClassifyAdapter(getActivity(),classifyList);
        listView.setAdapter(classifyAdapter);
        rightAdapter=new RightAdapter(getActivity(),rightlistList);
        rightListView.setAdapter(rightAdapter);

        // Only highlights the default tab and sets the sort code; the first goods load comes later
        // from GetcategorylistTask.
        getAllIcoData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new category starts from page 1 with no grid selection; CategoryId must be set
                // before execute because the task reads the field when it runs.
                rightListView.clearChoices();
                PageIndex=1;
                checkedPosition_leftListView = position;
                CategoryId=classifyList.get(position).getCategoryId();
                new GetgoodslistTask().execute();
            }
        });
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes rightlistList directly, which matches the adapter
                // because both share that list.
                GoodId=rightlistList.get(position).getGoodsId();
                goodids=GoodId;
                classPeriod=rightlistList.get(position).getPeriodId();
                // The period id arrives as a long and is narrowed to int for the intent extra.
                periodId= (int) classPeriod;
                Intent goodIntent = new Intent();
                goodIntent.setClass(getActivity(), FindgoodsActivity.class);
                goodIntent.putExtra("goodId",goodids);
                goodIntent.putExtra("periodId",periodId);
                Log.e("goodId--详情编号--",goodids+"");
                Log.e("periodId--详情期数--",periodId+"");
                startActivity(goodIntent);
            }
        });
        rightListView.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {
            @Override
            public boolean onBottomOverScrolling(int progress) {
                // Bottom pull counts only past 80 and only when more pages exist; for example,
                // with pageCount 3 and PageIndex 3 it returns false and nothing loads.
                if(progress>80&&PageIndex<pageCount){
                    return true;
                }

                return false;
            }

            @Override
            public boolean onTopOverScrolling(int progress) {
                // A pull-down past 80 triggers a refresh; isRefresh stops the task from also
                // showing the blocking dialog.
                if(progress>80){
                    isRefresh=true;
                    return true;
                }

                return false;
            }

            @Override
            public boolean onLoading(boolean isTopLoading,boolean isBottomLoading) {
                // Top loading restarts at page 1, so the task replaces the list. Bottom loading
                // moves to the next page, so the task appends; for example, PageIndex 2 of 3
                // becomes 3. At the last page it returns false and no request is made.
                if(isTopLoading){
                    PageIndex=1;
                }
                else{
                    if(PageIndex>=pageCount)
                        return false;
                    PageIndex++;
                }
                new GetgoodslistTask().execute();
                return true;
            }

            @Override
            public void onLoaded() {
                // Called when the grid finishes its overscroll loading, which ends the refresh
                // state set in onTopOverScrolling.
                isRefresh=false;
            }

            @Override
            public boolean isShowBottom() {
                return PageIndex < pageCount;
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Categories are fetched again each time the fragment resumes; goods reload only when
        // CategoryId is still -1.
        new GetcategorylistTask().execute();
    }

    /**
     * Marks the "all" tab as selected and sets sort code "2" without fetching; both onCreateView
     * and switchFilterIco rely on this.
     */
    private void getAllIcoData(){
        txtFilterAll.setSelected(true);
        nowSelectView=txtFilterAll;
        SortType="2";
    }
    /**
     * Deselects the old tab and resets to page 1. For a known id it highlights the new tab, stores
     * its sort code and fetches; for an unknown id it returns before any fetch.
     */
    private void switchFilterIco(int ids){
        if(nowSelectView!=null)
            nowSelectView.setSelected(false);
        PageIndex=1;
        switch (ids){
            case R.id.txt_filter_all://全部
                getAllIcoData();
                break;
            case R.id.txt_filter_sale://销量
                txtFilterSale.setSelected(true);
                nowSelectView=txtFilterSale;
                SortType="1";
                break;
            case R.id.txt_filter_price://定价
                txtFilterPrice.setSelected(true);
                nowSelectView=txtFilterPrice;
                SortType="5";
                break;
            case R.id.txt_filter_pop://人气
                txtFilterPop.setSelected(true);
                nowSelectView=txtFilterPop;
                SortType="3";
                break;
            case R.id.txt_filter_butt://参与
                txt_filter_but.setSelected(true);
                nowSelectView=txt_filter_but;
                SortType="4";
                break;
            default:
                return;
        }
        new GetgoodslistTask().execute();
    }


    @Override
    public void onClick(View v) {
        // The search box acts as a button here: tapping it, like tapping the search text, only
        // opens SearchGoodActivity.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.txt_filter_all:
            case R.id.txt_filter_sale:
            case R.id.txt_filter_price:
            case R.id.txt_filter_pop:
            case R.id.txt_filter_butt:
                switchFilterIco(v.getId());
                break;
            case R.id.edt_search:
                intent.setClass(getActivity(),SearchGoodActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_to_search:
                intent.setClass(getActivity(),SearchGoodActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter for the goods grid: each cell shows name, total count, remaining count, thumbnail,
     * sold percentage and a buy icon.
     */
    class RightAdapter extends BaseAdapter{
        private List<GetgoodslistResponse.Shopinfo> right;
        private LayoutInflater inflater;

        public RightAdapter(Context context, List<GetgoodslistResponse.Shopinfo> rightlist) {
            this.right = rightlist;
            inflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, and getItem then returns null; getView skips binding
            // when the item is null.
            return right==null?0:right.size();
        }

        @Override
        public GetgoodslistResponse.Shopinfo getItem(int position) {
            return right==null?null:right.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder rightHolder;
            if(convertView==null){
               // Views are inflated only when there is no recycled view; the holder stored as the
               // tag saves the lookups on later binds.
               convertView=inflater.inflate(R.layout.classify_right_gridview_item,null);
                rightHolder=new ViewHolder();
                rightHolder.right_item = (TextView) convertView.findViewById(R.id.class_grid_item);
                rightHolder.tv_numperson= (TextView) convertView.findViewById(R.id.tv_num);
                rightHolder.tv_soldperson= (TextView) convertView.findViewById(R.id.tv_sold);
                rightHolder.imgview= (ImageViewEx) convertView.findViewById(R.id.class_image);
                rightHolder.class_progressBar= (ProgressBar) convertView.findViewById(R.id.class_progressBar);
                rightHolder.class_participate= (TextView) convertView.findViewById(R.id.tv_class_participate);
                rightHolder.class_clickIcon= (ClickIcon) convertView.findViewById(R.id.class_ClickIconLayout);
                convertView.setTag(rightHolder);
            }else {
                rightHolder=(ViewHolder) convertView.getTag();
            }

            final GetgoodslistResponse.Shopinfo rightall=getItem(position);
            if (rightall != null) {
               String rightGoodNum=String .valueOf(rightall.getTotalTimes());//总次数
               String rightTotalNum=String.valueOf(rightall.getSoldTimes());//参与次数
               // The remaining count is total minus sold; for example, a total of 100 and 35 sold
               // displays "65".
               String rightResiduNum=String.valueOf(rightall.getTotalTimes()-rightall.getSoldTimes());//剩余次数
                rightHolder.right_item.setText(rightall.getGoodsName());
                rightHolder.tv_numperson.setText(rightGoodNum);
                rightHolder.tv_soldperson.setText(rightResiduNum);
                rightHolder.imgview.setImageURL(rightall.getThumbnail());

                // Float division, then truncation to a whole percent: 35 sold of 100 gives 35, and
                // 2 of 3 gives 66 because the fraction 0.666… is cut, not rounded.
                float residueclass=(float)rightall.getSoldTimes()/(float)rightall.getTotalTimes();
                int classresiduepar=(int)(residueclass*100);

                rightHolder.class_progressBar.setMax(100);
                rightHolder.class_progressBar.setProgress(classresiduepar);
                // The listener is replaced on every bind and captures this position's item, so a
                // recycled cell acts on the goods it now shows.
                rightHolder.class_clickIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Buying requires a logged-in user, so otherwise the login screen opens
                        // and no popup is shown.
                        if(!UserMgr.isLogin()){
                            // go to login
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);

                        }else {
                            // The popup is anchored at the bottom of the activity's first_pager
                            // view. The goods name, id and period are copied into fragment fields
                            // because sumQuabtityListener reads them when the quantity is
                            // confirmed.
                            classPopup = new MyAccountPopupWindows( getActivity(),sumQuabtityListener,rightall,null ,null );
                            classPopup.showAtLocation((View) getActivity().findViewById(R.id.first_pager),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            classtname=rightall.getGoodsName();
                            classgoodids=rightall.getGoodsId();
                            classPeriodID=rightall.getPeriodId();

                            // A touch outside the popup dismisses it and is consumed; every other
                            // touch passes through to the popup as usual.
                            classPopup.setTouchInterceptor(new View.OnTouchListener() {
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() ==MotionEvent.ACTION_OUTSIDE) {
                                        classPopup.dismiss();
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the cell's child views so a recycled cell is rebound without another
         * findViewById.
         */
        class ViewHolder{
            TextView right_item;//商品名
            TextView tv_numperson;//总人数
            TextView tv_soldperson;//剩余人数
            ImageViewEx imgview;
            TextView class_participate;

            ProgressBar class_progressBar;
            ClickIcon class_clickIcon;
        }
    }
    /**
     * Fields shared between the grid's click handlers and sumQuabtityListener; they hold the goods
     * item most recently chosen in the grid or popup.
     */
    private MyAccountPopupWindows classPopup;
    private String classtname;
    private int classgoodids;
    private long classPeriod;
    private int classPeriodID;
    private int goodids;
    private int GoodId;
    private int periodId;
    private String classvalue;
    /**
     * Runs when the popup reports the chosen quantity. It opens PayActivity with that value and
     * with the goods fields saved when the popup was shown.
     */
    MyAccountPopupWindows.OnSumQuabtityListener sumQuabtityListener = new MyAccountPopupWindows.OnSumQuabtityListener() {

        @Override
        public void OnSumQuabtity(String sum_quabtity) {
            classvalue = sum_quabtity;
            Intent apyIntent = new Intent();
            apyIntent.setClass(getActivity(),PayActivity.class);
            apyIntent.putExtra("shopname", classtname);
            apyIntent.putExtra("findGooid", classgoodids);
            apyIntent.putExtra("PeriodNo", classPeriodID);
            Log.e("findGooid----商品弹窗--", classgoodids + "");
            Log.e("firstPeriodNo--商品弹窗--", classPeriodID + "");
            apyIntent.putExtra("sumpric", classvalue);
            startActivity(apyIntent);
        }
    };
    //加载分类列表数据的异步
    class GetcategorylistTask extends AsyncTask<String,Void,ClassListResponse>{

        /**
         * Fetches the category list in the background for ParentId, which no code in this class
         * assigns, so the int field keeps its default 0.
         */
        @Override
        protected ClassListResponse doInBackground(String... params) {
            return DataInterface.getcategorylist(ParentId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog blocks the screen until onPostExecute dismisses it, on success and on
            // failure.
            showProgressDialog("正在分类数据...");
        }

        @Override
        protected void onPostExecute(ClassListResponse  classListResponse) {
            dismissProgressDialog();
            if(classListResponse!=null){
                if(classListResponse.isSuccess()){
                    List<ClassListResponse.ClassifyListType> classList=classListResponse.getData();
                    // Both the adapter's list and the shared CommonData.classifyList are cleared
                    // and refilled together, so they hold the same categories; a null data list
                    // leaves both empty.
                    classifyList.clear();
                    CommonData.classifyList.clear();
                    if (classList!=null) {
                        classifyList.addAll(classList);
                        CommonData.classifyList.addAll(classList);
                    }
                    classifyAdapter.notifyDataSetChanged();
                    // Only on the first successful load (CategoryId still -1) with at least one
                    // category: the first row is checked and its goods are fetched.
                    if (classList!=null&&classList.size()!=0&&CategoryId==-1) {//加载
                        isFirst=true;
                        checkedPosition_leftListView = 0;
                        listView.setItemChecked(checkedPosition_leftListView, true);
                        CategoryId=classifyList.get(checkedPosition_leftListView).getCategoryId();
                        new GetgoodslistTask().execute();
                    }

                }
                else if(getActivity()!=null){
                    dismissProgressDialog();
                    Toast.makeText(getActivity(),classListResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
    //分类左侧排版
    class ClassifyAdapter extends BaseAdapter{
        /**
         * Adapter for the left category list; each row shows one category name.
         */
        private List<ClassListResponse.ClassifyListType> list;
        private Context context;
        public ClassifyAdapter(Context context,List<ClassListResponse.ClassifyListType> list) {
            this.list=list;
            this.context=context;
        }

        @Override
        public int getCount() {
            return list==null?0:list.size();

        }

        @Override
        public ClassListResponse.ClassifyListType getItem(int position) {
            return list==null?null:list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
               // Inflated without a parent, and reused through the tagged holder when the list
               // recycles a row.
               convertView=LayoutInflater.from(context).inflate(R.layout.classify_left_item,null);
                holder=new ViewHolder();
                holder.alltv=(TextView) convertView.findViewById(R.id.txt_clalssify_name);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }
            ClassListResponse.ClassifyListType result = list.get(position);
            // An empty or null name shows as an empty row instead of failing.
            holder.alltv.setText(TextUtils.isEmpty(result.getName())?"":result.getName());
            return convertView;
        }

        class ViewHolder {
            private TextView alltv;
        }
    }
    /**
     * Loads one page of goods. The execute arguments are ignored; the request is built from the
     * fragment fields read when doInBackground runs.
     */
    class GetgoodslistTask extends AsyncTask<Integer,Void,GetgoodslistResponse>{

        @Override
        protected GetgoodslistResponse doInBackground(Integer... numpage) {
            return DataInterface.getgoodslist(CategoryId, brandId, PageIndex, PageSize, SortType);
        }

        @Override
        protected void onPreExecute() {
            // The blocking dialog appears only for an explicit first-page load that is neither the
            // automatic first selection nor a pull-down refresh.
            if(!isFirst&&PageIndex==1&&!isRefresh) {
                showProgressDialog("正在加载数据..");
            }
        }

        @Override
        protected void onPostExecute(GetgoodslistResponse gList) {
            dismissProgressDialog();
            // Ends the grid's overscroll loading indicator before the result is applied.
            if(rightListView.isShowing()){
                rightListView.heidOverScrollLoading();
            }
            // A failed or empty result on a later page steps PageIndex back; for example, a
            // failure on page 3 returns it to 2, so the next bottom pull asks for page 3 again.
            if((gList==null||!gList.isSuccess()||gList.getData()==null)&&PageIndex>1){
                PageIndex--;//这一页没加载到，下次上拉仍加载它
            }
            if(gList!=null){
                if(gList.isSuccess()){
                    GetgoodslistResponse.ShopList shopList = gList.getData();
                    if(shopList!=null){
                        // pageCount is refreshed from each successful response; this value gates
                        // the next bottom load and isShowBottom.
                        pageCount=shopList.getPageCount();
                        List<GetgoodslistResponse.Shopinfo> ShopList = shopList.getResults();

                        // Page 1 replaces the grid's contents. If it has no goods, the ll_initIcon
                        // placeholder is shown and the grid hidden; otherwise the reverse.
                        if(PageIndex==1) {
                            rightlistList.clear();
                            if(ShopList==null||ShopList.size()==0) {//用与判断接口返回为空
                                ll_initIcon.setVisibility(View.VISIBLE);
                                rightListView.setVisibility(View.GONE);
                            }else{
                                ll_initIcon.setVisibility(View.GONE);
                                rightListView.setVisibility(View.VISIBLE);
                            }
                        }
                            // Goods are appended after the clear, so page 1 starts a fresh list
                            // and each later page adds its goods to the end.
                            if(ShopList!=null) {
                                rightlistList.addAll(ShopList);
                            }
                            rightAdapter.notifyDataSetChanged();
                        }
                }
                else if(getActivity()!=null){
                    // On a failed response the server's message is toasted, and only while the
                    // fragment is still attached to an activity.
                    Toast.makeText(getActivity(),gList.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
