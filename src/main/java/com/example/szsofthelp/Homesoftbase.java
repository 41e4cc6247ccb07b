/*
 * Adapts a list of Xmllist items to grid cells that show the f1 title and an image from the
 * address in f4. For each cell with an address, a background thread reads a cached file named from
 * f8 under the app cache directory, or downloads the image and caches it as JPEG, then posts the
 * bitmap to the thread that built the view. The image view's tag holds the address, so a recycled
 * cell is not overwritten by an older download.
 */
package com.example.szsofthelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class Homesoftbase extends BaseAdapter {

	private Context context;
	private List<Xmllist> list;
	private LayoutInflater myInflater;

	/**
	 * Stored in convertView's tag so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		TextView title;
		ImageView img;
	}

	public Homesoftbase(Context context, List<Xmllist> list) {
		myInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	// 获取dapter中数据集中的数据个数
	public int getCount() {
		return list.size();
	}

	@Override
	// 获取数据集中与指定索引对应的数据项
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	// 取在列表中与指定索引对应的行id
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	// 获取一个在数据集中指定索引的视图来显示数据
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.grid_soft, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Xmllist tmpKeyxml = list.get(position);
		holder.title.setText(tmpKeyxml.getf1());

		final String url =  tmpKeyxml.getf4();
		final String name =  tmpKeyxml.getf8();
		// Set before the thread starts; the posted update compares against it to detect reuse.
		holder.img.setTag(url);

		// An empty f4 shows the placeholder and starts no thread.
		if (url.equals("")){
			//填入空照片
			Bitmap bt = BitmapFactory.decodeResource(context.getResources(), R.drawable.nullpic);
			holder.img.setImageBitmap(bt);
		}else {
			/*照片*/
			//建立執行緒取得圖片並顯示在imageView中
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap bt;
						String cachePath = context.getCacheDir()
								.getPath();
						// The f8 value is joined onto the cache directory path. A name such as
						// "../x" resolves outside it, so inCacheDir is false and the image is only
						// downloaded, never read from or saved to disk.
						String saveFileName = "/home_soft_" + name;
						String savePath = cachePath + saveFileName;
						File f = new File(context.getCacheDir()
								.getPath(), saveFileName);
						boolean inCacheDir = isInsideDir(context.getCacheDir(), f);
						// A zero-length file counts as a miss, so an empty file left by a failed
						// save is downloaded again.
						if (inCacheDir && f.exists() && f.length() > 0) {
							bt = BitmapFactory.decodeFile(savePath);
						}else{
							bt = getHttpBitmap(url);
							if (inCacheDir) {
								// Saved as JPEG at quality 50 and then announced to the media
								// scanner.
								SavePhotoToFile(bt, savePath, 50);
								galleryAddPic(savePath);
							}
						}

						handler.post(new Runnable() {
							@Override
							public void run() {
								// 行已被复用时不再填入
								if (url.equals(holder.img.getTag()))
									holder.img.setImageBitmap(bt);
							}
						});
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}).start();
		}
		return convertView;
	}

	/**
	 * The trailing separator stops a sibling such as ".../cache2" from matching ".../cache".
	 */
	private static boolean isInsideDir(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns null on any failure or on data that does not decode; the 6000 ms timeout applies
	 * only to connecting.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置超时时间为6000毫秒，conn.setConnectionTiem(0);表示没有时间限制
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * The file is created even when bitmap is null, which leaves it empty; on an IO error it is
	 * deleted.
	 */
	public static void SavePhotoToFile(Bitmap bitmap, String saveFileName,
										 int quality) {


		File f = new File(saveFileName);
		// 创建文件输出流
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			// 将bitmap压缩成JPEG编码存储
			if (bitmap != null) {
				if (bitmap
						.compress(Bitmap.CompressFormat.JPEG, quality, fOut)) {
					// 保存
					fOut.flush();
				}
			}
		} catch (FileNotFoundException e) {
			// 如果文件未找到，则删除该文件
			f.delete();
			// 打印错误
			e.printStackTrace();
		} catch (IOException e) {
			// 如果读写异常，则删除该文件
			f.delete();
			// 打印错误
			e.printStackTrace();
		} finally {
			try {
				// 尝试关闭文件输出流
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				// 打印异常
				e.printStackTrace();
			}
		}
	}

	/**
	 * Broadcasts a media scan request for the saved file.
	 */
	public void galleryAddPic(String fileName) {

		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(fileName);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}


	/**
	 * mkdir creates only the last folder level.
	 */
	public static void createMkdir(String folderPath) {
		// 首先确定路径是否存在，不存在则创建
		File folder = new File(folderPath);
		if (!folder.exists()) {
			// 创建文件夹
			folder.mkdir();
		}
	}

}
