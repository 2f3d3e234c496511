/*
 * Feeds a Gallery one square, centre-cropped thumbnail for each image URL in the given list. Each
 * image is loaded through the shared ImageLoader instance using the display options held in the
 * field below.
 */
package id.telkom.hposo.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.R;

import java.util.ArrayList;

/**
 * Gallery adapter of a POI's pictures: one thumbnail per image URL, loaded with ImageLoader.
 */
public class PoiGalleryAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<String> listImage;

	private ImageLoader imageLoader;
	/**
	 * The stub drawable shows while an image loads and when a load fails; results are cached in
	 * memory and on disk, so scrolling back reuses them.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.stub).showImageOnFail(R.drawable.stub)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public PoiGalleryAdapter(Context ctx, ArrayList<String> data) {
		this.ctx = ctx;
		listImage = data;

		imageLoader = ImageLoader.getInstance();
		// The loader is set up before any getView call uses it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
	}

	@Override
	public int getCount() {
		return listImage.size();
	}

	@Override
	public Object getItem(int position) {
		return listImage.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids only stay meaningful while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on recycled views being the ImageViews built below; only new views get
		// their size and scale type.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			int size = ctx.getResources().getDimensionPixelSize(R.dimen.detail_gallery_thumb);
			image = new ImageView(ctx);
			image.setLayoutParams(new Gallery.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		// Runs on every bind, so a recycled view switches to this position's URL.
		imageLoader.displayImage(listImage.get(position), image, options);
		return image;
	}

}
