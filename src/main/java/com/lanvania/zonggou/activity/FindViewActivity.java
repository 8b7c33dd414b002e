/*
 * Shows a goods item's name and its pictures. The goods id comes from the intent extras. A
 * background task fetches the item's details with the session id. On success, the ShowImages
 * field, a JSON array string, is parsed into URLs, and one full-width image view per URL is
 * appended to the container.
 */
package com.lanvania.zonggou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.FindgoodResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.Json;
import com.lanvania.zonggou.widget.ImageViewEx;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 图文详情
 */
public class FindViewActivity extends BaseActivity {
	private TextView findview_name;
	private LinearLayout findview_images;
	private int GoodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findview_layout);
		// getExtras() must be non-null here. A missing "goodId" key reads as 0.
		GoodsId = getIntent().getExtras().getInt("goodId");
		findview_name = (TextView) findViewById(R.id.findview_name);
		findview_images = (LinearLayout) findViewById(R.id.findview_images);
		findViewById(R.id.findview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new FindViewTask().execute();
	}

	class FindViewTask extends AsyncTask<Integer, Void, FindgoodResponse> {

		@Override
		protected FindgoodResponse doInBackground(Integer... integers) {
			// PeriodId 0：该商品的最新一期
			return DataInterface.findgoodResponse(GoodsId, 0, 0, Constant.SESSIONID);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载图文详情...");
		}

		@Override
		protected void onPostExecute(FindgoodResponse result) {
			dismissProgressDialog();
			if (result == null) return;
			// Data is read before the success check. On failure the server message is shown even
			// if Data is present.
			FindgoodResponse.Findgood findgood = result.getData();
			if (result.isSuccess() && findgood != null) {
				findview_name.setText(findgood.getGoodsName());
				// The anonymous TypeToken subclass keeps List<String> available as a Type at
				// runtime.
				Type type = new TypeToken<List<String>>() {
				}.getType();
				List<String> images = (List<String>) Json.jsonToObject(findgood.getShowImages(), type);
				// If the image list is null, only the name is shown.
				if (images == null) return;
				for (String url : images) {
					ImageViewEx imageView = new ImageViewEx(FindViewActivity.this);
					// With adjusted view bounds, match-parent width and wrap-content height, each
					// picture's height follows its aspect ratio once it has loaded.
					imageView.setAdjustViewBounds(true);
					findview_images.addView(imageView, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					imageView.setImageURL(url);
				}
			} else {
				Toast.makeText(FindViewActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
