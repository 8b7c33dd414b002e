/*
 * Prepares shared resources when the app process starts: it copies the bundled province database
 * out of raw resources through CityDataHelper, then configures the global ImageLoader singleton.
 */
package com.lanvania.zonggou.shlz;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lanvania.zonggou.R;
import com.lanvania.zonggou.activity.CityDataHelper;

import java.io.File;
import java.io.InputStream;

public class MainApplication extends Application {

	private CityDataHelper dataHelper;

	@Override
	public void onCreate() {
		super.onCreate();

		// Keeps the CityDataHelper singleton in a field for the life of the application.
		dataHelper = CityDataHelper.getInstance(this);
		// 城市数据库文件拷贝到数据库目录
		InputStream is = getResources().openRawResource(R.raw.province);
		// The copy runs here in onCreate, before any activity starts, so the database file is in
		// place before city lookups query it.
		dataHelper.copyFile(is, CityDataHelper.DATABASE_NAME,
				CityDataHelper.DATABASES_DIR);

		File cacheDir = StorageUtils.getOwnCacheDirectory(this,"YIGOU/Cache");
		/* ImageLoader配置信息  */
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileCount(100)  //缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径
				.discCacheFileNameGenerator(new Md5FileNameGenerator())//使用MD5命名图片
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging()
				.build();
		// The loader runs image tasks on three threads at priority 5 - 2 = 3, below normal. It is
		// initialized once for the whole process.
		ImageLoader.getInstance().init(config);
	}

}
