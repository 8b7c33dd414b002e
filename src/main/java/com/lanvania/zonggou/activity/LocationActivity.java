/*
 * Lists the user's saved delivery addresses, with swipe-to-delete and tap either to pick an
 * address or to edit it. AddressListTask fetches the list from DataInterface with the session id
 * from Constant.SESSIONID and fills addresdata, which the adapter reads directly. The
 * "selectaddres" extra sets the mode: when it is 1, a tap returns the chosen address id and text
 * to the caller and finishes. Otherwise a tap opens AddLocationActivity prefilled for editing.
 * DeletelocationTask removes an address on the server and then drops the same row locally, using
 * deletePos and addressIds set just before it starts.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.AddressListResponse;
import com.lanvania.zonggou.response.DeleteAddressResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.SwipeMenu;
import com.lanvania.zonggou.widget.SwipeMenuCreator;
import com.lanvania.zonggou.widget.SwipeMenuItem;
import com.lanvania.zonggou.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity implements View.OnClickListener{
    private Button add_location;
    private SwipeMenuListView addlistViewEx;
    private int pageCount=1;
    private int PageIndex=1;
    private boolean isRefresh=false;
    private AddressListAdapter addressListAdapter;
    /**
     * The same list object is handed to AddressListAdapter, so both tasks change it in place and
     * then call notifyDataSetChanged.
     */
    private List<AddressListResponse.AddressList> addresdata=new ArrayList<AddressListResponse.AddressList>();
    private String SessionId;
    /**
     * Row index of the entry being deleted, read by DeletelocationTask.onPostExecute once the
     * server answers; it stays -1 until a row is swiped or tapped.
     */
    private int deletePos=-1;
    /**
     * Id of the address to delete, kept as a string because DataInterface.deleteResponse takes it
     * in that form.
     */
    private String addressIds;
    private int AddressId;
    private int locationId;
    /**
     * 1 means the screen was opened to pick an address; any other value means tapping a row edits
     * it.
     */
    private int adresselect; //选择默认收货地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_layout);
        add_location= (Button) findViewById(R.id.add_location);
        addlistViewEx= (SwipeMenuListView) findViewById(R.id.lv_addresslist);
        add_location.setOnClickListener(this);
        SessionId= Constant.SESSIONID;
        // The field is an int that defaults to 0, so on a new instance the mode always comes from
        // the launching intent.
        if (adresselect==0){
            adresselect=this.getIntent().getExtras().getInt("selectaddres");

        }
        Log.e("selectaddres--2--",""+adresselect);
        // onResume runs after onCreate and starts a second load, so the list is fetched twice on
        // first launch.
        new AddressListTask().execute();
        addressListAdapter=new AddressListAdapter(LocationActivity.this,addresdata,R.layout.addresslist_item_layout);
        addlistViewEx.setAdapter(addressListAdapter);

        // Each row gets one swipe action: a red delete button 90 dp wide.
        addlistViewEx.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建 "Delete" 项
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.mipmap.user_setting_clean_cache);
                deleteItem.setTitle("删除");
                menu.addMenuItem(deleteItem);
            }
        });

        addlistViewEx.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position and id are stored in fields before the task starts, because the
                // task reads them from the activity rather than taking them as arguments.
                deletePos=position;
                int location=addresdata.get(position).getAddressId();
                addressIds=String.valueOf(location);
                new DeletelocationTask().execute();
                return false;
            }
        });


        // The action depends on adresselect, which is fixed when the screen is created.
        addlistViewEx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                 locationId=addresdata.get(i).getAddressId();
                if (adresselect==1){
                    // The parts are joined with no separators, and this text goes back to the
                    // caller as "adresinfo".
                    String addresinfo=addresdata.get(i).getProvince()+ addresdata.get(i).getCity()+ addresdata.get(i).getCounty()+ addresdata.get(i).getStreet();
                    Intent t = new Intent();
                    Bundle b=new Bundle();
                    b.putInt("addressId",locationId);
                    b.putString("adresinfo",addresinfo);
                    Log.e("addressId---1---",""+locationId);
                    t.putExtras(b);
                    // The caller receives RESULT_OK with "addressId" and "adresinfo" in the
                    // extras.
                    LocationActivity.this.setResult(RESULT_OK, t);
                    LocationActivity.this.finish();

                }else {
                    {

                        Log.e("locationId--888--",""+locationId);
                        String  recipients=addresdata.get(i).getContacts();
                        String  locationtel=addresdata.get(i).getTelephoneNumber();
                        String  location=addresdata.get(i).getProvince()+ addresdata.get(i).getCity()+ addresdata.get(i).getCounty();
                        String  locationseress=addresdata.get(i).getStreet();
                        // deletePos is also set here, so it holds the last row either deleted or
                        // opened for editing.
                        deletePos=i;
                        Intent intent=new Intent();
                        intent.setClass(LocationActivity.this,AddLocationActivity.class);
                        // Passing the id lets AddLocationActivity edit this address; province,
                        // city and county go together in "location", and the street goes
                        // separately.
                        intent.putExtra("locationid",locationId);
                        intent.putExtra("recipients",recipients);
                        intent.putExtra("locationtel",locationtel);
                        intent.putExtra("location",location);
                        intent.putExtra("locationseress",locationseress);

                        startActivity(intent);
                    }
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading each time the screen becomes visible brings in addresses that were added or
        // edited in AddLocationActivity.
        new AddressListTask().execute(); /*执行获取地址数据*/

    }

    /*转换按钮宽度高度*/
    private int dp2px(int dp) {
        // applyDimension multiplies by the screen density, then the cast truncates, e.g. 90 dp at
        // density 2.0 gives 180 px and 90 dp at 1.5 gives 135 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            /*跳转到添加地址界面*/
            case R.id.add_location:
                intent.setClass(LocationActivity.this,AddLocationActivity.class);
                break;
        }
        // Only add_location registers this listener, so the intent always has a target by this
        // point.
        startActivity(intent);
    }

    class AddressListTask extends AsyncTask<Void,Void,AddressListResponse>{

        @Override
        protected AddressListResponse doInBackground(Void... voids) {

            return DataInterface.addressListResponse(SessionId);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("获取中");
        }


        @Override
        protected void onPostExecute(AddressListResponse result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // A null response only closes the dialog: the list and adapter stay as they were.
            if (result == null) return;
            if (result.isSuccess()){
                List<AddressListResponse.AddressList> addressListinfos=result.getData();
                // PageIndex is never changed in this class and stays 1, so each successful load
                // replaces the list rather than adding to it.
                if (PageIndex==1){
                    addresdata.clear();
                }
                addresdata.addAll(addressListinfos);

            }else {
                Toast.makeText(LocationActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
            }
            // The adapter is also refreshed on a failed response; the data is unchanged then.
            addressListAdapter.notifyDataSetChanged();

        }
    }

    /*listview适配器*/
    class AddressListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<AddressListResponse.AddressList> addressListeList;

        /**
         * The list is kept by reference, so changes to addresdata show up here. The layout is
         * taken from the resource named in getView, not from rid.
         */
        public AddressListAdapter(Context context, List<AddressListResponse.AddressList> rightlist, int rid) {
            this.addressListeList = rightlist;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return addressListeList.size();
        }

        @Override
        public AddressListResponse.AddressList getItem(int position) {
            return addressListeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder orderHolder = null;
            // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse the cached views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.addresslist_item_layout, null);
                orderHolder = new ViewHolder();
                orderHolder.tv_recipients= (TextView) convertView.findViewById(R.id.tv_recipients);
                orderHolder.tv_recipientsphone= (TextView) convertView.findViewById(R.id.tv_recipientsphone);
                orderHolder.tv_addlition= (TextView) convertView.findViewById(R.id.tv_addlition);
                orderHolder.alipay_nb= (TextView) convertView.findViewById(R.id.alipay_nb);
                orderHolder.alipay_nm= (TextView) convertView.findViewById(R.id.alipay_nm);
                orderHolder.lin_apapynm= (LinearLayout) convertView.findViewById(R.id.lin_apapynm);
                orderHolder.lin_apapy= (LinearLayout) convertView.findViewById(R.id.lin_apapy);

                convertView.setTag(orderHolder);
            } else {
                orderHolder = (ViewHolder) convertView.getTag();
            }
            AddressListResponse.AddressList addressListResponse=getItem(position);
            // Visibility is set in both branches because a recycled row may still show a section
            // from the entry it held before.
            if (addressListResponse!=null){
                orderHolder.tv_recipients.setText(addressListResponse.getContacts());
                orderHolder.tv_recipientsphone.setText(addressListResponse.getTelephoneNumber());
                orderHolder.tv_addlition.setText(addressListResponse.getProvince()+addressListResponse.getCity()+addressListResponse.getCounty()+addressListResponse.getStreet());
                String nanberapy=addressListResponse.getAlipayAccount();
                String nameapy=addressListResponse.getAlipayAccountName();
                if(nanberapy!=null){
                    orderHolder.alipay_nb.setText(nanberapy);
                    orderHolder.lin_apapy.setVisibility(View.VISIBLE);
                }else{
                    orderHolder.lin_apapy.setVisibility(View.GONE);
                }
                if(nameapy!=null) {
                    orderHolder.alipay_nm.setText(nameapy);
                    orderHolder.lin_apapynm.setVisibility(View.VISIBLE);
                }else {
                    orderHolder.lin_apapynm.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_recipients;
            TextView tv_recipientsphone;
            TextView tv_addlition;
            LinearLayout lin_apapynm;
            LinearLayout lin_apapy;
            TextView alipay_nb;
            TextView alipay_nm;
        }

    }

    /*删除地址*/
    class DeletelocationTask extends AsyncTask<String,Void, DeleteAddressResponse>{

        @Override
        protected DeleteAddressResponse doInBackground(String... strings) {
            // Deletes by the addressIds field set in the swipe handler; the varargs parameter is
            // not read.
            return DataInterface.deleteResponse(addressIds,SessionId);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("删除中...");
        }

        @Override
        protected void onPostExecute(DeleteAddressResponse result) {
            dismissProgressDialog();
            if (result == null) return;
            if (result.isSuccess()){
                // Removes by the stored position, so it relies on addresdata still having the same
                // order as when the row was swiped.
                addresdata.remove(deletePos);
                addressListAdapter.notifyDataSetChanged();
                Toast.makeText(LocationActivity.this,"删除成功!",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(LocationActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

}
