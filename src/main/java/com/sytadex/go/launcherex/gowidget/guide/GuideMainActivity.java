package com.sytadex.go.launcherex.gowidget.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.go.multiplewallpaper.R;
import com.sytadex.go.launcherex.gowidget.guide.util.AppLaunchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide: the image_list pictures as pages that advance every 2 s, and buttons to get or open
 * the launcher and to go to the wallpaper settings.
 */
public class GuideMainActivity extends Activity implements ViewPager.OnPageChangeListener {

    /**
     * The package that opened the guide; the launcher is told it, and its settings are opened.
     */
    String launcherPackageName;

    boolean autoScroll = true;

    ViewPager viewPager;

    /**
     * The page that the next auto-scroll step goes to.
     */
    int currentPage = 0;

    Handler handler = new Handler();

    /**
     * Set when opened from the system's wallpaper list, which is where the user goes back to.
     */
    boolean skipWallpaperSetting = false;

    volatile boolean running = false;

    Handler messageHandler = new GuideHandler(this);

    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_main);
        Intent intent = getIntent();
        launcherPackageName = intent.getStringExtra("package_name");
        skipWallpaperSetting = intent.getBooleanExtra("is_sys_list", false);

        List pages = new ArrayList();
        int[] images = intent.getIntArrayExtra("image_list");
        if (images != null) {
            for (int image : images) {
                ImageView page = new ImageView(this);
                page.setScaleType(ImageView.ScaleType.FIT_XY);
                page.setImageResource(image);
                pages.add(page);
            }
        }
        pageCount = pages.size();
        currentPage = pageCount > 1 ? 1 : 0;
        viewPager = (ViewPager) findViewById(R.id.guide_pager);
        viewPager.setAdapter(new PageListAdapter(pages));
        viewPager.setOnPageChangeListener(this);

        findViewById(R.id.guide_button).setOnClickListener(new GuideClickListener(this));
        findViewById(R.id.guide_launch).setOnClickListener(new LaunchAppClickListener(this));
        findViewById(R.id.guide_wallpaper).setOnClickListener(new WallpaperClickListener(this));

        running = true;
        new Thread(new PeriodicMessageRunnable(this)).start();
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }

    /**
     * With the launcher installed it is opened; otherwise the dialog offers its store page.
     */
    final void handleGuideClick() {
        AppInfo info = AppLaunchHelper.findAppInfo(this, "com.sytadex.go.launcherex");
        if (info.found) {
            new InstallThread(this, info).start();
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.guide_get_launcher)
                    .setPositiveButton(R.string.guide_market, new MarketClickListener(this))
                    .setNegativeButton(R.string.guide_finish, new FinishClickListener(this))
                    .show();
        }
    }

    @Override
    public void onPageSelected(int page) {
        currentPage = (page + 1) % pageCount;
    }

    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
