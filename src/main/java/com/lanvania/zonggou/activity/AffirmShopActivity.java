/*
 * Shows the fulfilment state of one won item and lets the user choose and submit a delivery
 * address for it. onCreate binds the views through affinfo, copies the item details and a
 * logistics status code from the launching intent, and sets a status line. Status 20 also loads
 * the earlier address application through ApplyGoodsDetailTask. Tapping tv_apply opens
 * LocationActivity for a result, and a RESULT_OK reply stores the chosen addressId and submits it
 * through ApplyGoodsTask. Both tasks read the item, period and session fields from the activity
 * while running in the background, and each shows a progress dialog until it finishes.
 */
package com.lanvania.zonggou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.ApplyGoodsDetailResponse;
import com.lanvania.zonggou.response.ApplyGoodsResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.ImageViewEx;

/**
 * Keeps the values that both background tasks send to DataInterface as activity fields, so each
 * must be set in onCreate or onActivityResult before a task is started.
 */
public class AffirmShopActivity extends BaseActivity implements View.OnClickListener {
    private ImageViewEx affirm_img;
    private TextView tv_affirm;
    private TextView tv_affirmNo;
    private TextView tv_apply;
    private TextView tv_win_name;
    private TextView addresinfo;
    private String affirmAddress;
    private Button bt_others_addres;
    /**
     * Item and period ids come from the "wingooid" and "userperid" extras, and both tasks pass
     * them unchanged as the first two arguments to DataInterface.
     */
    private int tv_usergooid;
    private int tv_userperid;
    /**
     * Logistics status code from the "logistics" extra; getInt yields 0 when the extra is absent,
     * and onCreate handles 0 the same way as 10.
     */
    private int logistics;
    private String affirmaddres;
    private String addresnameinfo;
    private String SessionId;
    /**
     * Only a RESULT_OK reply in onActivityResult sets this, and only ApplyGoodsTask reads it.
     */
    private int addressId;
    private String useraffirm_img;
    private String tv_useraffirm;
    private int tv_useraffirmNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affirm_layout);
        // The views must be looked up before the extras below are written into them.
        affinfo();
        SessionId = Constant.SESSIONID;
        Bundle extras = getIntent().getExtras();
        useraffirm_img = extras.getString("win_img");
        tv_useraffirm = extras.getString("winrecordname");
        // The number shown in tv_affirmNo comes from the "chlorine" extra.
        tv_useraffirmNo = extras.getInt("chlorine");
        tv_usergooid = extras.getInt("wingooid");
        tv_userperid = extras.getInt("userperid");
        logistics = extras.getInt("logistics");
        Log.e("tv_usergooid", tv_usergooid+"");
        Log.e("tv_userperid",  tv_userperid+"");
        Log.e("logistics", logistics+"");
        affirm_img.setImageURL(useraffirm_img);
        tv_affirm.setText(tv_useraffirm);
        tv_affirmNo.setText(String.valueOf(tv_useraffirmNo ));
        // Only codes 10 to 60 in steps of ten change the status text; any other nonzero code, such
        // as 35, leaves tv_win_name as the layout defines it.
        if (logistics != 0) {
            switch(logistics){
                case 10:
                    tv_win_name.setText("请确认收货地址");
                    break;
                case 20:
                    tv_win_name.setText("等待审核收货地址");
                    // Status 20 means an address was already submitted, so its details are fetched
                    // and shown instead of asking for a new one.
                    new ApplyGoodsDetailTask().execute();
                    break;
                case 30:
                    tv_win_name.setText("等待商品派放");
                    break;
                case 40:
                    tv_win_name.setText("商品已派放,等待收货");
                    break;
                case 50:
                    tv_win_name.setText("已签收");
                    break;
                case 60:
                    tv_win_name.setText("已晒单");
                    break;
            }
        } else {
            tv_win_name.setText("请确认收货地址");
        }
    }

    private void affinfo() {
        tv_affirm = (TextView) findViewById(R.id.tv_affirm);
        tv_affirmNo = (TextView) findViewById(R.id.tv_affirmNo);
        affirm_img = (ImageViewEx) findViewById(R.id.affirm_img);
        bt_others_addres = (Button) findViewById(R.id.bt_others_addres);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_win_name = (TextView) findViewById(R.id.tv_win_name);
        addresinfo = (TextView) findViewById(R.id.addresinfo);
        addresname = (TextView) findViewById(R.id.addresname);
        addrestel = (TextView) findViewById(R.id.addrestel);
        tv_getTime= (TextView)findViewById(R.id.tv_getTime);
        // Only tv_apply and bt_others_addres send clicks to onClick.
        tv_apply.setOnClickListener(this);
        bt_others_addres.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode alone and never checks requestCode, so any child activity that
        // returns RESULT_OK with these extras starts a submission.
        switch (resultCode) {
            case RESULT_OK:
                Bundle b = data.getExtras();
                // addressId must be stored before the task starts, because doInBackground reads
                // this field rather than a task parameter.
                addressId = b.getInt("addressId");
                affirmaddres = b.getString("adresinfo");
                Log.e("addressId---2---",addressId+"");
                // Shows the chosen address text in place of the apply prompt.
                addresinfo.setVisibility(View.VISIBLE);
                tv_apply.setVisibility(View.GONE);
                addresinfo.setText(affirmaddres);
                new ApplyGoodsTask().execute();
        }
    }

    private TextView addresname;
    private TextView addrestel;

    @Override
    public void onClick(View v) {
        Intent affirmintent = new Intent();
        switch (v.getId()) {
            // Uses request code 1 with selectaddres set to 1, and the reply from LocationActivity
            // comes back through onActivityResult.
            case R.id.tv_apply :
                int selectaddres = 1;
                affirmintent.setClass(this, LocationActivity.class);
                affirmintent.putExtra("selectaddres", selectaddres);
                Log.e("selectaddres--1--",selectaddres+"");
                startActivityForResult(affirmintent, 1);
                break;
            // Started with selectaddres set to 0 and without a result, so this path returns
            // nothing to onActivityResult.
            case R.id.bt_others_addres:
                affirmintent.setClass(this, LocationActivity.class);
                affirmintent.putExtra("selectaddres", 0);
                startActivity(affirmintent);
                break;
        }

    }


    //    申请确认收货地址
    class ApplyGoodsTask extends AsyncTask<Integer, Void, ApplyGoodsResponse> {

        @Override
        protected ApplyGoodsResponse doInBackground(Integer... integers) {
            // Runs off the main thread; execute is called with no arguments, so integers is empty
            // and every input comes from the outer fields.
            return DataInterface.applyGoodsResponse(tv_usergooid, tv_userperid, addressId,SessionId);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("加载中...");
        }

        @Override
        protected void onPostExecute(ApplyGoodsResponse result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // Only failures are reported; a successful submission leaves the screen as
            // onActivityResult set it.
            if (!result.isSuccess()) {
                Toast.makeText(AffirmShopActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    //    查询收货地址申请详情
    class ApplyGoodsDetailTask extends AsyncTask<Integer, Void, ApplyGoodsDetailResponse> {
        @Override
        protected ApplyGoodsDetailResponse doInBackground(Integer... integers) {
            // Queries the existing application for this item and period using the same session id
            // as the submission.
            return DataInterface.applyGoodsDetailResponse(tv_usergooid, tv_userperid,SessionId);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("加载中...");
        }

        @Override
        protected void onPostExecute(ApplyGoodsDetailResponse result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // On success, the address, contact, phone and creation time from the response fill the
            // four detail views, and the apply prompt is hidden.
            if (result.isSuccess()) {
                ApplyGoodsDetailResponse.ApplyGoodsDetail applyGoodsDetail = result.getData();
                addresinfo.setVisibility(View.VISIBLE);
                tv_apply.setVisibility(View.GONE);
                affirmAddress = applyGoodsDetail.getAddressInfo();
                addresinfo.setText(affirmAddress);
                addresnameinfo = applyGoodsDetail.getContacts();
                addresname.setText(addresnameinfo);
                addrestelinfo = applyGoodsDetail.getTelephoneNumber();
                addrestel.setText(addrestelinfo);
                tv_getTimeinfo = applyGoodsDetail.getCreateTime();
                tv_getTime.setText(tv_getTimeinfo);
            } else {
                Toast.makeText(AffirmShopActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    private String addrestelinfo;
    private TextView tv_getTime;
    private String tv_getTimeinfo;

}
