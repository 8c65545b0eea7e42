// Stand-in for the maker's custom (self-media) banner SDK behind CustomBannerBridge: shows the media ad BannerManager
// holds (its image, fetched from the server, and its landing link) as a banner registered with BannerAdManager.
package com.jalnoren.plugin.custombanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.ads2.BannerManager;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.PathUtils;
import com.jalnoren.helper.ThreadUtil;
import com.jalnoren.plugin.standin.BannerStandIn;

import java.io.InputStream;
import java.net.URL;

public class PluginCustomBanner extends BannerStandIn {

    public PluginCustomBanner() {
        super("CustomBanner", "CustomBanner");
    }

    /** Nothing to show until BannerManager holds a media ad. */
    @Override
    public boolean isAllowed(int position) {
        return BannerManager.getInstance().getAdMedia() != null && super.isAllowed(position);
    }

    @Override
    protected View createView(Activity activity) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    /** The view carries the ad's link as its tag and gets the ad's image once it is fetched. */
    @Override
    protected void bindView(View view) {
        final ImageView imageView = (ImageView) view;
        ADMediaBean ad = BannerManager.getInstance().getAdMedia();
        imageView.setTag(ad.getAppLink());
        final String image = resolve(ad.getAppImagePath());
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(image).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    AppLog.error("CustomBanner image " + image + ": " + e);
                }
            }
        });
    }

    @Override
    protected void onBannerClick(View view) {
        String link = (String) view.getTag();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolve(link)));
        view.getContext().startActivity(intent);
    }

    /** Paths without a scheme are on the ad server. */
    private static String resolve(String path) {
        return path == null || path.contains("://") ? path : PathUtils.getBasePath() + path;
    }
}
