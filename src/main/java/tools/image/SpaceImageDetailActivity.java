/*
 * Full-screen viewer for one image. It reads the source view's location and size from the intent
 * and gives them to ZoomImageView before initView. The image comes from mLocalUri through
 * BitmapLoader when that extra is non-empty, otherwise from mRemoteUri through Glide; with
 * neither, no image is set. A tap or Back runs animateBack, and the activity finishes only when
 * the view reports STATUS_BACK_DONE.
 */
package tools.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dmuzhi.www.superguide.R;

public class SpaceImageDetailActivity extends Activity{
    ZoomImageView imageView=null;
    private int locationX;
    private int locationY;
    private int width;
    private int height;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0.
        this.locationX = getIntent().getIntExtra("locationX", 0);
        this.locationY = getIntent().getIntExtra("locationY", 0);

        this.width = getIntent().getIntExtra("width", 0);
        this.height = getIntent().getIntExtra("height", 0);
        this.imageView = new ZoomImageView(this);
        // Receives the size first and then the location, and is called before initView and before
        // the view is attached.
        imageView.setOriginalRect(width,  height, locationX, locationY);
        this.imageView.initView();
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.setContentView(imageView);
        String localUri = getIntent().getStringExtra("mLocalUri");

        if (!TextUtils.isEmpty(localUri)) {
            Bitmap bitmap=BitmapLoader.load(this, Uri.parse(localUri));
            imageView.setImageBitmap(bitmap);
        } else {
            String remoteUri=getIntent().getStringExtra("mRemoteUri");
            if (!TextUtils.isEmpty(remoteUri)){
                GlideImageLoader.loadImage(this,remoteUri,imageView,R.drawable.image_background);
            }

        }
    }
    @Override
    public void onBackPressed() {
        // Each Back press installs a new listener. super.onBackPressed is never called, so closing
        // depends on the view eventually reporting STATUS_BACK_DONE.
        imageView.setOnTransformListener(new ZoomImageView.TransformListener(){
            @Override
            public void onTransform(int status) {
                if(status==ZoomImageView.STATUS_BACK_DONE){
                   finish();
                }
            }
        });
        imageView.animateBack();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // When the activity is finishing, the default exit animation is turned off, so only the
        // zoom-back animation is seen.
        if(this.isFinishing())
            overridePendingTransition(0, 0);
    }
}
