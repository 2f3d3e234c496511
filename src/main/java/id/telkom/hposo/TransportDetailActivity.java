/*
 * Shows one Item that arrives as JSON in the "data" extra: its name, address, phone, description,
 * main image and a gallery. Rows whose text is empty or the literal "null" are hidden. The main
 * image loads through Universal Image Loader using cache options built in the constructor. Tapping
 * a gallery image opens ZoomImagePoiActivity with the tapped position and the full URL list.
 */
package id.telkom.hposo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import id.telkom.hposo.model.Item;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.PoiGalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class TransportDetailActivity extends SherlockActivity{

    Bundle b;
    
    String phone,address;
	public TextView vName, vAddress, vPhone, vDesc;
    private ImageView vImage;
    private String imageUrl;
    private ImageLoader imageLoader;
    private Context ctx = this;
    DisplayImageOptions options;
    private ProgressBar progressImage;
	ArrayList<String> data = new ArrayList<String>();
	PoiGalleryAdapter galleryAdapter;
	Gallery poiGallery;
	Intent gallery_intent;
	private CardView cGallery;
	private LinearLayout layoutDetails;
	private LinearLayout layoutAddress;
	private LinearLayout layoutPhone;
	private LinearLayout layoutGallery;
	Intent video_intent;
	Item item;

    Intent intent;
    
    /**
     * The options are built before onCreate, so they are ready when initData displays the image.
     * They cache images in memory and on disc.
     */
    public TransportDetailActivity() {
        // Display options with memory and disc caching
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc() 
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_details_new);
        
        // The shared ImageLoader instance is initialised with the default configuration each time
        // this screen is created.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
    	getSupportActionBar().setDisplayShowTitleEnabled(true);
		Utils.setTitleActionBarDetail(this, getSupportActionBar(),"Rental");
        
		poiGallery = (Gallery)findViewById(R.id.poi_gallery);
        layoutDetails = (LinearLayout)findViewById(R.id.poi_details_details);
        layoutGallery = (LinearLayout)findViewById(R.id.poi_details_gallery_layout);

        progressImage = (ProgressBar)findViewById(R.id.progressbar_poi_image);
        cGallery = (CardView)findViewById(R.id.layoutGallery);
	      
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
	    // Shifts the gallery left by half the screen width and keeps its other margins: a
	    // 1080-pixel-wide screen gives a left margin of -540.
	    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) poiGallery.getLayoutParams();
	    mlp.setMargins(-(metrics.widthPixels/2),mlp.topMargin, mlp.rightMargin,mlp.bottomMargin);
	    
	    initData();        
    }
    
    private void initData() {
        b = getIntent().getExtras();
        // Without extras, none of the views are filled and the layout's defaults stay visible.
        if(b != null){
            Gson gson = new Gson();
          
            // The "data" string must be Item JSON that Gson can read.
            item = gson.fromJson(b.getString("data"), Item.class);
            
            vName = (TextView)findViewById(R.id.poi_name);
            vName.setText(item.getName());            
            
            layoutAddress = (LinearLayout)findViewById(R.id.poi_desc_address);
            vAddress = (TextView)findViewById(R.id.poi_address);
            address = item.getAddres();
            vAddress.setText(address);
			// The check reads the TextView's text, not the raw field, so both empty text and the
			// text "null" hide the address row.
			layoutAddress.setVisibility(
					(!vAddress.getText().toString().equals("") && !vAddress.getText().toString()
							.equals("null")) ? View.VISIBLE : View.GONE);
            
            layoutPhone = (LinearLayout)findViewById(R.id.poi_desc_phone);
            phone = item.getTlpn1();
            vPhone = (TextView)findViewById(R.id.poi_phone);
            vPhone.setText(phone);
			layoutPhone.setVisibility(
				(!vPhone.getText().toString().equals("") && !vPhone.getText().toString()
						.equals("null")) ? View.VISIBLE : View.GONE);

            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            layoutPhone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + vPhone.getText().toString()));
                    startActivity(intentDial);
                }
            });
            // Uses the same test as the phone row so that the call button is hidden along with it.
            if (vPhone.getText().toString().equals("")||vPhone.getText().toString().equals("null")) {
                findViewById(R.id.btn_call).setVisibility(View.GONE);
            }
                       
            String desc = item.getDescription();
            vDesc = (TextView)findViewById(R.id.poi_description);
            vDesc.setText(desc);
			// getDescription must not return null here, because equals is called on it directly.
			vDesc.setVisibility(
				(!desc.equals("") && !desc
						.equals("null")) ? View.VISIBLE : View.GONE);

            vImage = (ImageView)findViewById(R.id.iv_poi_image);
            imageUrl =  item.getPicture();
            // The progress bar is hidden only when loading completes; after a failure or cancel it
            // stays visible.
            imageLoader.displayImage(imageUrl, vImage, options, new ImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });           

            // getGalerys must not return null. Its URLs are copied into the data field, and the
            // click listener sends that same list to the zoom screen.
            List<String> gallery_data = new ArrayList<String>();
            gallery_data.addAll(item.getGalerys());
            if(gallery_data.size() != 0){
                layoutGallery.setVisibility(View.VISIBLE);
                for(int i=0;i<gallery_data.size();i++){
                    data.add(gallery_data.get(i));
                }
    
                galleryAdapter = new PoiGalleryAdapter(ctx, data );
                galleryAdapter.notifyDataSetChanged();
                poiGallery.setAdapter(galleryAdapter);
                
                // One intent is reused for every tap; each tap overwrites its position and data
                // extras before starting the activity.
                gallery_intent = new Intent(ctx, ZoomImagePoiActivity.class);
    
                poiGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        gallery_intent.putExtra("position", position);
                        gallery_intent.putExtra("data", data);
                        startActivity(gallery_intent);
                    } 
                });
            }else{
                cGallery.setVisibility(View.GONE);
                layoutGallery.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Home closes this screen and returns to the one below it; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   switch (item.getItemId()) {
	      case android.R.id.home:
	         this.finish();
	         return true;
	      default:
	         return super.onOptionsItemSelected(item);
	   }
	}
	
}
