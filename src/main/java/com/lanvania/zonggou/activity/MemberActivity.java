/*
 * Shows the member's avatar and name, passed in as the "roimg" and "name" extras, sends row taps
 * to other screens, and lets the user replace the avatar. Tapping the avatar row opens a popup
 * whose buttons launch either the camera or the gallery picker. For a camera shot, the photo goes
 * straight into a timestamped file under DCIM/Camera. For a gallery pick, the image is resolved to
 * a path, decoded and rewritten as a PNG under the shlz folder. Both routes leave the file in
 * aFile, which HeadImageTask reads on a background thread to upload, finishing the activity on
 * success.
 */
package com.lanvania.zonggou.activity;

import android.annotation.SuppressLint;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.response.UploadHeadImageResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.MyAccountPopupWindowsmb;
import com.lanvania.zonggou.widget.RoundImageView;
import com.lanvania.zonggou.widget.UploadProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MemberActivity extends BaseActivity implements View.OnClickListener {
	private String mLogo;
	private String my_name;
	private RelativeLayout username;
	private RelativeLayout addresslocation;
	private RelativeLayout bank;
	private RoundImageView img_mbimg;
	private TextView tv_mb_name;

	private LinearLayout add_memberimage;
	private LinearLayout role_option;
	/**
	 * Request codes that tell the camera and gallery results apart in onActivityResult.
	 */
	private static final int LOCAL_PHOTO = 9999;
	private static final int TAKE_PHOTO = 8888;
	/**
	 * Computed once when the class loads, from the external storage root, so later changes to that
	 * root are not picked up.
	 */
	public static final String CAMERA_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ Environment.DIRECTORY_DCIM
			+ File.separator + "Camera";
	private MyAccountPopupWindowsmb Popup;
	/**
	 * Set by setSaveFile for camera shots or by saveImage for gallery picks, and read by
	 * HeadImageTask, so it must be assigned before the task starts.
	 */
	private File aFile;// img 文件
	private String logoPath;// img的完整路径
	private UploadProgressDialog prossDialog;
	/**
	 * Passed to the camera as EXTRA_OUTPUT, so the full-size photo is written to aFile rather than
	 * returned in the result Intent.
	 */
	private Uri photoUri;// nice generic URI represent file
	private boolean isSelectHeadPic = false;// 预留 是否选取了头像（改变了界面展示的手机上的图片）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_layout);
		username = (RelativeLayout) findViewById(R.id.username);
		addresslocation = (RelativeLayout) findViewById(R.id.addresslocation);
		bank = (RelativeLayout) findViewById(R.id.bank);
		add_memberimage=(LinearLayout)findViewById(R.id.add_memberimage);
		role_option=(LinearLayout)findViewById(R.id.role_option);
		img_mbimg = (RoundImageView) findViewById(R.id.img_mbimg);
		tv_mb_name = (TextView) findViewById(R.id.tv_mb_name);
		mLogo = getIntent().getStringExtra("roimg");
		img_mbimg.setImageUrl(mLogo);

		my_name = getIntent().getStringExtra("name");
		tv_mb_name.setText(my_name);
		addresslocation.setOnClickListener(this);
		username.setOnClickListener(this);
		bank.setOnClickListener(this);
		add_memberimage.setOnClickListener(this);
		role_option.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// A single Intent is reused, and each case only sets its target class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		
		case R.id.add_memberimage:
			Popup= new MyAccountPopupWindowsmb(this, click);
			// The popup is anchored to the mainimg view, at the bottom and centred horizontally.
			Popup.showAtLocation((View) findViewById(R.id.mainimg),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.username:
			intent.setClass(this, UserNameActivity.class);
			 startActivity(intent);
			break;
		case R.id.role_option:
			intent.setClass(this, UserNameActivity.class);
			 startActivity(intent);
			break;
		case R.id.addresslocation:
			// Always sends 0 under the "selectaddres" extra to LocationActivity.
			int selectaddres = 0;
			intent.setClass(this, LocationActivity.class);
			intent.putExtra("selectaddres", selectaddres);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Handles the two buttons in the avatar popup.
	 */
	private android.view.View.OnClickListener click = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isSelectHeadPic = false;// 默认为false
			// The popup is dismissed before the camera or gallery opens, so it is not left showing
			// when the user returns.
			if (Popup != null && Popup.isShowing()) {
				Popup.dismiss();
			}
			switch (v.getId()) {
			case R.id.btn_photo_upload:
				// The camera only runs when external storage is mounted, because its output file
				// lives there.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断是否插入SD卡
					// 拍照
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");//照相机Action
					// The return value is ignored; setSaveFile assigns aFile itself.
					setSaveFile(getPhotoFileName());//aFile==图片名
					photoUri = Uri.fromFile(aFile);//图片路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);//照片路径
					startActivityForResult(intent, TAKE_PHOTO);//拍照返回标签
					isSelectHeadPic = true;//选取了头像！
				} else {
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_photo_pick:
				// 需要读写外部存储的权限
				Intent localIntent = new Intent();
				localIntent.setAction(Intent.ACTION_PICK);//本地相册action
				localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//文件类型
				startActivityForResult(localIntent, LOCAL_PHOTO);//本地相册返回标志
				isSelectHeadPic = true;// 选择了头像！
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and aFile keeps whatever value it had before.
		if (resultCode==RESULT_OK) {
			Uri uri;// 处理返回的URI

			switch (requestCode) {
			case TAKE_PHOTO:
				// The camera has already written to aFile, so the upload can start with no
				// decoding step.
				if (aFile != null) {
					new HeadImageTask().execute();
				} else {
					Toast.makeText(this, "图片没有找到,请重新选择！", Toast.LENGTH_SHORT).show();
				}
				break;
			case LOCAL_PHOTO:
				// 返回的URI
				uri = data.getData();			
				dealImage(uri);
				break;
			}
		}
	}
	
	/**
	 * Queries the MediaStore DATA column to turn the content URI into a file path, decodes that
	 * file at full size, and re-saves it with saveImage before uploading.
	 */
	private void dealImage(Uri mImageUri) {
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader cuLoader = new CursorLoader(this);
			cuLoader.setUri(mImageUri);
			cuLoader.setProjection(proj);
			// Called directly, loadInBackground runs the query synchronously on the current (UI)
			// thread.
			Cursor actualimagecursor = cuLoader.loadInBackground();
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			actualimagecursor.close();
			File file = new File(img_path);
			FileInputStream input = new FileInputStream(file);// 这个没有将其压缩，需要后续处理
			// Returns null for data it cannot decode, which makes saveImage return null and leads
			// to the "unavailable" toast below.
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			aFile = saveImage(bitmap);
			if (aFile != null) {
				new HeadImageTask().execute();
			} else {
				Toast.makeText(this, "图片不可用,请重新选择！", Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "图片没有找到,请重新选择！", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, "图片不可用,请重新选择！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uploads aFile off the UI thread, with a progress dialog shown before the call and dismissed
	 * after it.
	 */
	class HeadImageTask extends AsyncTask<Void, Void, UploadHeadImageResponse> {

		@Override
		protected UploadHeadImageResponse doInBackground(Void... voids) {

			return DataInterface.uploadHeadImageResponse(aFile);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressDialog("上传中");
		}

		@Override
		protected void onPostExecute(UploadHeadImageResponse result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			
			// A null response only closes the dialog; no message is shown.
			if (result != null) {
				
				if (result.isSuccess()) {
					Toast.makeText(MemberActivity.this, "上传传功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {

					Toast.makeText(MemberActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

		}

	}
	
	/**
	 * Assigns aFile only while storage is mounted; otherwise it returns the previous aFile
	 * unchanged.
	 */
	private File setSaveFile(String photoFileName) {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			aFile=new File(CAMERA_PATH, photoFileName);
		}
		return aFile;
	}
	
	// create a name depend on time
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/**
	 * Always writes to the same file, shlz/shlz_logoimg.png on external storage, so each pick
	 * replaces the last one; it returns null for a null bitmap or an I/O failure.
	 */
	private File saveImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File imgFile = null;
		FileOutputStream out = null;
		String name = "shlz_logoimg.png";
		String parh = getSDCaredPath();
		String imgPath = parh + "/shlz/" + name;
		File path = new File(getSDCaredPath() + "/shlz");
		if (!path.exists()) {
			// mkdir creates only the final "shlz" level, under the storage root.
			path.mkdir();
		}
		imgFile = new File(imgPath);
		// The old copy is removed first so that createNewFile starts from an empty file.
		if (imgFile.isFile() && imgFile.exists()) {
			imgFile.delete();
		}
		try {
			imgFile.createNewFile();
			out = new FileOutputStream(imgFile);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);// 将bitmap以PNG的格式压缩到out中
			out.flush();
			logoPath = imgPath;
		} catch (IOException e) {
			// The finally block still runs and closes the stream before null is returned.
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		return imgFile;
	}
	
	private String getSDCaredPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
