/*
 * Shows one featured item as a centre-cropped image loaded through the Universal Image Loader. The
 * adapter creates the fragment through newInstance. onCreate sets up the shared ImageLoader and
 * restores the item from the saved Bundle, and onCreateView starts the image load.
 * onSaveInstanceState writes the item back as JSON so it survives recreation.
 */
package id.telkom.hposo.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.dao.ListFeaturedDao;
import id.telkom.hposo.utils.Constants;

public final class FeaturedFragment extends Fragment {

	/**
	 * Bundle key under which the item is stored as a JSON string.
	 */
	private static final String KEY_CONTENT = "FeaturedFragment:Content";
	
	/**
	 * Set through newInstance, and saved to the Bundle as JSON so that it is restored when the
	 * system recreates the fragment.
	 */
	private ListFeaturedDao.FeaturedDao mContent;
	ImageLoader imageLoader ; // Get singleton instance

	/**
	 * The item is kept only in the field, not in arguments, so after recreation it comes back
	 * solely through onSaveInstanceState.
	 */
	public static FeaturedFragment newInstance(ListFeaturedDao.FeaturedDao content) {
		FeaturedFragment fragment = new FeaturedFragment();
		fragment.mContent = content;
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Create global configuration and initialize ImageLoader with this config
        imageLoader = ImageLoader.getInstance();

		// Built from the host activity, so this needs the fragment to be attached when onCreate
		// runs.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
        imageLoader.init(config);
		
		// A restored state overrides whatever newInstance set.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = new Gson().fromJson(savedInstanceState.getString(KEY_CONTENT), ListFeaturedDao.FeaturedDao.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		try {
		    // The URL is FEATURE_IMAGE_URL followed by the item's image path. If mContent is null,
		    // or the call throws, the error is only printed and the ImageView stays empty.
		    imageLoader.displayImage(Constants.FEATURE_IMAGE_URL + mContent.getImage(), iv); // Default options will be used
		} catch (Exception e) {
		    System.out.println("Error can't get image" +e.toString());
		}
		
		return iv;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, new Gson().toJson(mContent));
	}
}
