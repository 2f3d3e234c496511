/*
 * Shows one image, loaded from the URL given to newInstance, scaled to fit inside the fragment's
 * view.
 */
package id.telkom.hposo.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * One page of the POI image pager, showing a single image whole on the screen.
 */
public final class PoiImageFragment extends Fragment {

	private static final String KEY_URL = "PoiImageFragment:Url";

	private String mUrl;
	ImageLoader imageLoader;

	public static PoiImageFragment newInstance(String url) {
		PoiImageFragment fragment = new PoiImageFragment();
		Bundle args = new Bundle();
		// The URL goes in the arguments rather than a field, so it is still there when the system
		// recreates the fragment and onCreate reads it again.
		args.putString(KEY_URL, url);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUrl = getArguments().getString(KEY_URL);

		imageLoader = ImageLoader.getInstance();
		// The loader must be set up here, before onCreateView asks it to display.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView iv = new ImageView(getActivity());
		// FIT_CENTER keeps the whole image visible with its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

		imageLoader.displayImage(mUrl, iv);

		return iv;
	}
}
