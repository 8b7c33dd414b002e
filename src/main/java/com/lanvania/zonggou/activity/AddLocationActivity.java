/*
 * Provides a form to add or edit a shipping address. A nonzero "locationid" extra switches to edit
 * mode and prefills the name, phone, region and street. Tapping the region label opens three
 * chained dialogs (province, then city, then county), each filled from a read-only region database
 * that stays open from onCreate to onDestroy. Saving checks the required fields and posts every
 * field with the session id in a background task. The activity closes only when the server reports
 * success.
 */
package com.lanvania.zonggou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.AddOrUpdateResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;

import java.util.List;

/**
 * 添加或修改收货地址
 */
public class AddLocationActivity extends BaseActivity implements View.OnClickListener {
	private EditText ed_contacts, ed_phone, ed_street, ed_zipcode, ed_alipay_account, ed_alipay_name;
	private TextView tv_region;
	private Button bt_save_location;
	/**
	 * A value of 0 means a new address. Any other value is the id of the address being edited, and
	 * it is passed unchanged as the first argument of the save call.
	 */
	private int AddressId;
	// 修改时省/市/区未知, 沿用原来拼好的地址作为 Province
	private String province, city, county;
	/**
	 * These hold trimmed copies of the form fields. saveLocation fills them on the UI thread just
	 * before the task starts, and doInBackground reads these fields rather than the views.
	 */
	private String contacts, phone, street, zipCode, alipayAccount, alipayAccountName;
	/**
	 * The database is opened once in onCreate and shared by all three dialog queries. onDestroy
	 * closes it.
	 */
	private CityDataHelper dataHelper;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addlocation_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ed_contacts = (EditText) findViewById(R.id.ed_contacts);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		tv_region = (TextView) findViewById(R.id.tv_region);
		ed_street = (EditText) findViewById(R.id.ed_street);
		ed_zipcode = (EditText) findViewById(R.id.ed_zipcode);
		ed_alipay_account = (EditText) findViewById(R.id.ed_alipay_account);
		ed_alipay_name = (EditText) findViewById(R.id.ed_alipay_name);
		bt_save_location = (Button) findViewById(R.id.bt_save_location);
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_region.setOnClickListener(this);
		bt_save_location.setOnClickListener(this);

		// A missing extra reads as 0, which selects add mode.
		AddressId = getIntent().getIntExtra("locationid", 0);
		if (AddressId != 0) {
			tv_title.setText("修改收货地址");
			ed_contacts.setText(getIntent().getStringExtra("recipients"));
			ed_phone.setText(getIntent().getStringExtra("locationtel"));
			province = getIntent().getStringExtra("location");
			// Edit mode has only the combined region text. Saving without picking a new region
			// therefore sends that text as province, with empty city and county.
			city = "";
			county = "";
			tv_region.setText(province);
			ed_street.setText(getIntent().getStringExtra("locationseress"));
		}
		// The helper is one shared instance. openDataBase opens province.db read-only from the
		// app's database directory.
		dataHelper = CityDataHelper.getInstance(this);
		db = dataHelper.openDataBase();
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_region:
				showProvinces();
				break;
			case R.id.bt_save_location:
				saveLocation();
				break;
		}
	}

	/* 依次选择省 → 市 → 区县 */
	private void showProvinces() {
		// Each list is final so the click listener can map the chosen index back to its Area. The
		// chosen province's code then filters the city query.
		final List<CityDataHelper.Area> list = dataHelper.getProvice(db);
		showList("选择省份", list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showCities(list.get(which));
			}
		});
	}

	private void showCities(final CityDataHelper.Area p) {
		final List<CityDataHelper.Area> list = dataHelper.getCityByParentId(db, p.code);
		showList("选择城市", list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showCounties(p, list.get(which));
			}
		});
	}

	/**
	 * Province and city are passed down as parameters, so only the final county pick writes all
	 * three fields. Cancelling at any earlier dialog keeps the old region. For example, picks A, B
	 * and C set the label to "ABC".
	 */
	private void showCounties(final CityDataHelper.Area p, final CityDataHelper.Area c) {
		final List<CityDataHelper.Area> list = dataHelper.getDistrictById(db, c.code);
		showList("选择区县", list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				province = p.name;
				city = c.name;
				county = list.get(which).name;
				tv_region.setText(province + city + county);
			}
		});
	}

	/**
	 * The names array keeps the same order as list, so the dialog's which index is also an index
	 * into list. An empty list gives a dialog with a title and no items.
	 */
	private void showList(String title, List<CityDataHelper.Area> list, DialogInterface.OnClickListener listener) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = list.get(i).name;
		new AlertDialog.Builder(this).setTitle(title).setItems(names, listener).show();
	}

	/**
	 * Checks name, phone, region and street in that order and shows a toast only for the first one
	 * missing. Postcode and both Alipay fields are optional. In add mode province stays null until
	 * a county is picked, and TextUtils.isEmpty treats null as empty.
	 */
	private void saveLocation() {
		contacts = ed_contacts.getText().toString().trim();
		phone = ed_phone.getText().toString().trim();
		street = ed_street.getText().toString().trim();
		zipCode = ed_zipcode.getText().toString().trim();
		alipayAccount = ed_alipay_account.getText().toString().trim();
		alipayAccountName = ed_alipay_name.getText().toString().trim();
		if (TextUtils.isEmpty(contacts))
			Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(phone))
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(province))
			Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(street))
			Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
		else
			new AddOrUpdateTask().execute();
	}

	// 保存地址
	class AddOrUpdateTask extends AsyncTask<String, Void, AddOrUpdateResponse> {
		@Override
		protected AddOrUpdateResponse doInBackground(String... strings) {
			// Runs off the UI thread. It passes the id from the intent, the fields captured by
			// saveLocation and Constant.SESSIONID to DataInterface.
			return DataInterface.addOrUpdateResponse(AddressId, contacts, phone,
					province, city, county, street, zipCode, alipayAccount,
					alipayAccountName, Constant.SESSIONID);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("保存中...");
		}

		@Override
		protected void onPostExecute(AddOrUpdateResponse result) {
			// The server message is shown whether or not the save succeeded. Only success closes
			// the form.
			dismissProgressDialog();
			Toast.makeText(AddLocationActivity.this, result.getMessage(),
					Toast.LENGTH_SHORT).show();
			if (result.isSuccess())
				finish();
		}
	}
}
