/*
 * Loads a paged list of goods into a grid that supports pull-to-refresh and load-more at the
 * bottom. onCreate starts a FirstgoodslistTask and attaches FirstAdapter to firstList, which the
 * task also fills. The over-scroll listener moves PageIndex and sets isRefresh before it starts
 * each new task. The task fetches one page of PageSize goods and either replaces or appends to the
 * shared list. Each grid cell shows a goods name, total and sold counts, a thumbnail, and a
 * progress bar for the sold share.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.response.GetgoodslistResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.GridViewEx;
import com.lanvania.zonggou.widget.ImageViewEx;

import java.util.ArrayList;
import java.util.List;

public class test extends BaseActivity {

    private GridViewEx vp_announced;

    private int PageIndex = 1;
    /**
     * Each request asks for 10 goods, with SortType passed through as the string "1".
     */
    private int PageSize = 10;
    private String SortType = "1";
    private FirstAdapter firstAdapter;
    private boolean isRefresh = false;
    private List<GetgoodslistResponse.Shopinfo> firstList = new ArrayList<>();
    private int CategoryId;
    private int brandId;
    /**
     * pageCount starts at 0, so bottom loading stays off until the first response sets it.
     */
    private int pageCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
            vp_announced=(GridViewEx)findViewById(R.id.vp_announced);
        // The task can start before the adapter is assigned because onPostExecute runs on the main
        // thread after onCreate returns.
        new FirstgoodslistTask().execute();
        firstAdapter = new FirstAdapter(this, firstList, R.layout.classify_right_gridview_item);
        vp_announced.setAdapter(firstAdapter);

        vp_announced.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {
            @Override
            public boolean onTopOverScrolling(int progress) {
                // Only reports the pull past 80. isRefresh is set in onLoading, not here.
                if (progress > 80) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onLoading(boolean isLoadTop, boolean isLoadBottom) {
                // A top load resets to page 1, which clears the list. A bottom load stops at the
                // last known page and otherwise advances one page.
                if(isLoadTop){
                    PageIndex = 1;
                }else{
                    if(PageIndex>=pageCount){
                        return false;
                    }else{
                        PageIndex++;
                    }
                }
                // isRefresh is set before execute so onPreExecute skips the dialog during pull and
                // load-more.
                isRefresh = true;
                new FirstgoodslistTask().execute();
                return true;
            }

            @Override
            public void onLoaded() {
                isRefresh = false;
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                if(progress > 80 && PageIndex < pageCount){
                    return true;
                }
                return false;
            }

            @Override
            public boolean isShowBottom() {
                return PageIndex<pageCount;
            }
        });
    }

    /**
     *商品数据源
     */
    class  FirstgoodslistTask extends AsyncTask<Integer,Void,GetgoodslistResponse>{

        @Override
        protected GetgoodslistResponse doInBackground(Integer... integers) {
            //相应商品的数据
            return DataInterface.getgoodslist(CategoryId,brandId,PageIndex,PageSize,SortType);
        }

        @Override
        protected void onPreExecute(){
            // The dialog appears only for a first-page load that is not a refresh, which is the
            // initial open.
            if(PageIndex == 1 && !isRefresh){
                showProgressDialog("正在加载数据..");
            }
        }
        @Override
        protected void onPostExecute(GetgoodslistResponse result) {
            // The loading indicator and dialog are dismissed first, so they close on every path,
            // including the early returns below.
            vp_announced.heidOverScrollLoading();
            dismissProgressDialog();
            if(result!=null) {
                GetgoodslistResponse.ShopList shopLists=result.getData();
                // When data is missing, the method returns without changing PageIndex or notifying
                // the adapter.
                if(shopLists==null){
                    return ;
                }
                pageCount=shopLists.getPageCount();
                List<GetgoodslistResponse.Shopinfo> dataList=result.getData().getResults();
                if(PageIndex==1){
                    firstList.clear();
                }
                // An empty page undoes the increment, for example PageIndex 3 falls back to 2. The
                // adapter is still notified, so a page-1 refresh shows the cleared list.
                if(dataList==null||dataList.size()==0){
                    if(PageIndex>1){
                        PageIndex--;
                    }
                    firstAdapter.notifyDataSetChanged();
                    return;
                }
                firstList.addAll(dataList);
            }else if(PageIndex>1){
                PageIndex--;
            }
            firstAdapter.notifyDataSetChanged();
        }
    }

    class FirstAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<GetgoodslistResponse.Shopinfo> right;
        private int rid=0;
        /**
         * The adapter keeps the caller's list reference, so items added by the task show after
         * notifyDataSetChanged.
         */
        public FirstAdapter(Context context,List<GetgoodslistResponse.Shopinfo> rightlist,int rid){
            this.right=rightlist;
            this.rid=rid;
            inflater=LayoutInflater.from(context);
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

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder rightHolder=null;
           if(convertView==null){
                convertView=inflater.inflate(R.layout.classify_right_gridview_item,null);
                rightHolder=new ViewHolder();
                rightHolder.right_item=(TextView) convertView.findViewById(R.id.class_grid_item);
                rightHolder.imgview=(ImageViewEx)convertView.findViewById(R.id.class_image);
                rightHolder.tv_numperson=(TextView)convertView.findViewById(R.id.tv_num);
                rightHolder.tv_soldperson=(TextView)convertView.findViewById(R.id.tv_sold);
                rightHolder.tv_residue=(ProgressBar)convertView.findViewById(R.id.class_progressBar);
                convertView.setTag(rightHolder);
            }else{
                rightHolder=(ViewHolder) convertView.getTag();
            }
            GetgoodslistResponse.Shopinfo rightall=getItem(i);
            if(rightall!=null){
                int maxCout=100;
                int usedCout=0;
                String shopSum = String.valueOf(rightall.getTotalTimes());
                String shopsold = String.valueOf(rightall.getSoldTimes());
                rightHolder.right_item.setText(rightall.getGoodsName());
                rightHolder.tv_numperson.setText(shopSum);
                rightHolder.tv_soldperson.setText(shopsold);
                rightHolder.imgview.setImageURL(rightall.getThumbnail());
                // The sold share is computed in float to avoid integer division. For example, 25
                // sold of 100 total gives 0.25.
                float residue=(float)rightall.getSoldTimes()/rightall.getTotalTimes();
                if(usedCout <= maxCout){
                    rightHolder.tv_residue.setMax(maxCout);
                    // The fraction is scaled to the 0 to 100 bar and truncated. For example, 0.25
                    // becomes 25 and 1/3 becomes 33.
                    rightHolder.tv_residue.setProgress((int) (residue*maxCout));
                    // Logs the raw fraction under the tag "reside".
                    Log.e("reside",""+residue);
                }

            }
            return convertView;
        }

        class ViewHolder{
            TextView right_item;
            ImageViewEx imgview;
            TextView tv_numperson;
            TextView tv_soldperson;
            ProgressBar tv_residue;
        }
    }
}
