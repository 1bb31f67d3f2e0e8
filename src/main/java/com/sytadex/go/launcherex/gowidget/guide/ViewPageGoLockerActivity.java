/*
 * Shows a guide screen with an auto-scrolling preview gallery and an action button. onCreate
 * chooses a layout by screen height and locale and builds 32 pager pages that cycle through up to
 * four preview drawables named in a raw XML resource. It adds one dot per distinct preview and
 * starts a thread with AutoScrollRunnable. Dots follow the pager through page % pageCount, because
 * page i shows drawable i % pageCount. openMarket opens a Play Store details page unless the
 * download service is running.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.resources.DrawableIds;
import com.app.resources.LayoutIds;
import com.app.resources.SecondaryResourceId;
import com.app.resources.StringIds;
import com.app.resources.ViewIds;
import com.sytadex.go.launcherex.gowidget.guide.util.AppLaunchHelper;
import com.sytadex.go.launcherex.gowidget.guide.util.DensityUtils;
import com.sytadex.go.launcherex.gowidget.guide.scoller.PageScroller;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ViewPageGoLockerActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
	/**
	 * Caps how many preview attributes are read, so there are at most four distinct previews and
	 * dots.
	 */
	private final int maxIndicators = 4;
	/**
	 * Starts at 16, the middle of the 32 pages, so auto-scrolling begins mid-pager.
	 */
	private int currentPage = 16;
	private ViewPager viewPager;
	private PageListAdapter pagerAdapter;
	/**
	 * Number of distinct previews, at least 1 once initPager returns; it sizes indicators and is
	 * the modulus that maps a page to its dot.
	 */
	private int pageCount;
	private int pageTotal;
	private Button actionButton;
	Boolean scrollFinished = false;
	private ImageView[] indicators;
	/**
	 * Index of the dot that is left disabled, which marks the current preview.
	 */
	private int selectedIndex;
	private ArrayList imageNames;
	private List pageViews;
	private int scrollIntervalMs = 600;
	boolean autoPlay = true;

	Handler autoScrollHandler = new PageRefreshHandler(this);

	/**
	 * Each call shows currentPage, selects its dot and advances by one page. Example with
	 * pageCount 3: from 16 it shows page 16, selects dot 1 and moves to 17. After page 31,
	 * currentPage reaches 32 and scrollFinished is set. A call at 32 moves no page, and later
	 * calls return at once.
	 */
	public void autoScroll() {
		if (currentPage < 0) {
			return;
		}
		if (currentPage > pageTotal) {
			return;
		}
		scrollToPage(currentPage);
		updateIndicator(currentPage % pageCount);
		currentPage++;
		if (currentPage == pageTotal || currentPage == 0) {
			scrollFinished = true;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views. initViews must run before
		// initIndicators, because initPager inside it sets pageCount.
		setContentView(pickLayoutId());
		initViews();
		initIndicators();
		new Thread(new AutoScrollRunnable(this)).start();
	}

	protected void onResume() {
		super.onResume();
	}

	private void initIndicators() {
		RelativeLayout advGalleryLayout = (RelativeLayout) findViewById(ViewIds.m);
		((BitmapDrawable) advGalleryLayout.getBackground()).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		LinearLayout advGalleryContainerLayout = (LinearLayout) findViewById(ViewIds.f);
		indicators = new ImageView[pageCount];

		for (int i = 0; i < pageCount; i++) {
			indicators[i] = createIndicator();
			indicators[i].setEnabled(true);
			indicators[i].setTag(Integer.valueOf(i));
			advGalleryContainerLayout.addView(indicators[i]);
		}
		selectedIndex = 0;
		// Every dot starts enabled; disabling the first one marks preview 0 as selected.
		indicators[selectedIndex].setEnabled(false);
	}

	private ImageView createIndicator() {
		ImageView imageIndicator = new ImageView(getApplicationContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		imageIndicator.setClickable(true);
		// 5 dp on each side, converted to pixels by DensityUtils so the spacing matches across
		// screen densities.
		int padding = DensityUtils.dpToPx(5.0F);
		imageIndicator.setPadding(padding, padding, padding, padding);
		imageIndicator.setImageResource(DrawableIds.b);
		imageIndicator.setLayoutParams(params);
		return imageIndicator;
	}

	/**
	 * Heights up to 480 px pick the small layouts, and a locale country of CN or TW picks the
	 * regional variant. Example: 800 px high with country US gives LayoutIds.b.
	 */
	private int pickLayoutId() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int height = metrics.heightPixels;
		Configuration config = getResources().getConfiguration();
		String country = config.locale.getCountry();
		int layoutId = -1;
		if (height <= 480) {
			if (country.equals("CN") || country.endsWith("TW")) {
				layoutId = LayoutIds.c;
			} else {
				layoutId = LayoutIds.d;
			}
		} else if (country.equals("CN") || country.endsWith("TW")) {
			layoutId = LayoutIds.e;
		} else {
			layoutId = LayoutIds.b;
		}
		return layoutId;
	}

	private void initViews() {
		ImageView mainImageView = (ImageView) findViewById(ViewIds.g);
		TextView titleView = (TextView) findViewById(ViewIds.k);
		TextView subtitleView = (TextView) findViewById(ViewIds.l);
		TextView descriptionView = (TextView) findViewById(ViewIds.j);
		ImageView adv1ImageView = (ImageView) findViewById(ViewIds.i);
		ImageView adv2ImageView = (ImageView) findViewById(ViewIds.e);

		adv1ImageView.setVisibility(View.GONE);
		adv2ImageView.setVisibility(View.GONE);
		mainImageView.setImageResource(DrawableIds.a);
		titleView.setText(StringIds.h);
		subtitleView.setVisibility(View.GONE);
		descriptionView.setText(StringIds.g);

		actionButton = (Button) findViewById(ViewIds.a);
		// findViewById returns null when the chosen layout has no such view, and the button setup
		// is then skipped.
		if (actionButton != null) {
			actionButton.setText(StringIds.f);
			actionButton.setPadding(0, 0, 0, 0);
			actionButton.setOnClickListener(new EnableAutoScrollClickListener(this));
		}
		initPager();
	}

	/**
	 * Reads the first preview element of the raw XML; each attribute value names a drawable, and
	 * values starting with 't' are dropped. Example: values a1, t1, b2 give imageNames [a1, b2]
	 * and pageCount 3 − 1 = 2. Parse failures are printed, and with no names collected the
	 * fallback below applies.
	 */
	private void initPager() {
		pageViews = new ArrayList();

		LayoutInflater pagerInflater = getLayoutInflater();
		XmlPullParser previewPullParser = null;
		InputStream previewInputStream = null;
		try {
			previewInputStream = getResources().openRawResource(SecondaryResourceId.id);
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			xmlPullParserFactory.setNamespaceAware(true);
			previewPullParser = xmlPullParserFactory.newPullParser();
			previewPullParser.setInput(previewInputStream, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (previewPullParser != null) {
			try {
				int previewEventType = previewPullParser.getEventType();
				while (previewEventType != XmlPullParser.END_DOCUMENT) {
					String previewElementName = null;
					if (previewEventType == XmlPullParser.START_TAG) {
						previewElementName = previewPullParser.getName();
						if (previewElementName.equals("preview")) {
							pageCount = previewPullParser.getAttributeCount();
							if (pageCount > maxIndicators) {
								pageCount = maxIndicators;
							}
							imageNames = new ArrayList(pageCount);
							for (int i = 0; i < pageCount; i++) {
								String attribute = previewPullParser.getAttributeValue(i);
								if (attribute.charAt(0) != 't') {
									imageNames.add(attribute);
								}
							}

							// entries starting with 't' are neither shown nor counted as pages
							for (int i = 0, n = pageCount; i < n; i++) {
								String attribute = previewPullParser.getAttributeValue(i);
								if (attribute.charAt(0) != 't') {
									continue;
								}
								pageCount--;
							}
							// Leaves the loop after the first preview element, so later ones are
							// never read.
							break;
						}
					}
					previewEventType = previewPullParser.next();
				}
			} catch (Exception error) {
				error.printStackTrace();
			}
		}
		if (previewInputStream != null) {
			try {
				previewInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ArrayList drawableIds = getDrawableIds(imageNames, getResources());
		// With no usable names, one fallback drawable is shown and pageCount becomes 1, matching
		// drawableIds.size().
		if (drawableIds == null) {
			drawableIds = new ArrayList();
			drawableIds.add(Integer.valueOf(DrawableIds.f));
			pageCount = 1;
		}
		pageTotal = 32;
		int p = 0;
		View previewPageView;
		// p cycles over the drawables, so page i shows drawable i % size; with two drawables the
		// pages alternate 0, 1, 0, 1 up to page 31.
		for (int i = 0; i < pageTotal; i++) {
			previewPageView = pagerInflater.inflate(LayoutIds.f, null);
			ImageView previewImageView = (ImageView) previewPageView.findViewById(ViewIds.h);
			previewImageView.setBackgroundResource(((Integer) drawableIds.get(p)).intValue());
			previewImageView.setOnClickListener(new DisableAutoScrollClickListener(this));
			pageViews.add(previewPageView);

			p++;
			if (p >= drawableIds.size()) {
				p = 0;
			}
		}
		pagerAdapter = new PageListAdapter(pageViews);
		viewPager = (ViewPager) findViewById(ViewIds.n);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);
		try {

			// Swaps ViewPager's private mScroller for a PageScroller with an accelerating
			// interpolator. If the field is missing, the error is printed and the default scroller
			// stays.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller"); // get
																		// private
																		// field.
			scrollerField.setAccessible(true); // make it accessible
			PageScroller scroller = new PageScroller(viewPager.getContext(), new AccelerateInterpolator());
			scrollerField.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for a null or empty list, which initPager treats as the cue for its fallback.
	 * getIdentifier yields 0 for a name with no such drawable, and that 0 is still added.
	 */
	private ArrayList getDrawableIds(ArrayList drawableNames, Resources resource) {
		ArrayList drawableIds = null;
		if ((drawableNames != null) && (drawableNames.size() > 0)) {
			drawableIds = new ArrayList();
			for (int i = 0; i < drawableNames.size(); i++) {
				int drawableId = resource.getIdentifier((String) drawableNames.get(i), "drawable", getPackageName());
				drawableIds.add(Integer.valueOf(drawableId));
			}
		}
		return drawableIds;
	}

	private void scrollToPage(int page) {
		// Out-of-range pages are ignored, which is why a call with page 32 moves nothing.
		if ((page >= 0) && (page < pageTotal)) {
			viewPager.setCurrentItem(page);
		}
	}

	private void updateIndicator(int page) {
		// Callers pass page % pageCount, so page is already a dot index; a page that is already
		// selected changes nothing.
		if ((page < 0) || (page > pageTotal - 1) || selectedIndex == page) {
			return;
		}
		indicators[selectedIndex].setEnabled(true);
		indicators[(page % pageCount)].setEnabled(false);
		selectedIndex = (page % pageCount);
	}

	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int page, float position, int offset) {
	}

	public void onPageSelected(int page) {
		// Keeps the dots in step with manual swipes: page 17 with pageCount 3 selects dot 2.
		updateIndicator(page % pageCount);
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves the event to the pager, so swiping still works.
		return false;
	}

	protected void onDestroy() {
		super.onDestroy();
		if (AppLaunchHelper.getInstalledLaunchers(this).size() == 0 && AppLaunchHelper.needsLauncherCheck()) {
			scheduleExitCheck();
		}
	}

	private void scheduleExitCheck() {
		// 30 × 60 × 1000 = 1,800,000 ms, so the check fires 30 minutes after the activity is
		// destroyed, measured in wall-clock time.
		long triggerAt = System.currentTimeMillis() + 30L * 60L * 1000L;
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.sytadex.go.launhcerex.action.check_golauncherex_exist");
		intent.putExtra("packageName", getPackageName());
		// Request code 0 with an identical intent yields a matching PendingIntent, and
		// AlarmManager.set on it replaces the earlier alarm, so repeated exits keep only one
		// pending check.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
	}

	final void openMarket() {
		// While the download service runs, only a toast is shown and the activity stays open.
		boolean appDownloading = AppLaunchHelper.isServiceRunning(this, "com.sytadex.go.launcherex.gowidget.guide.GoDownloadService");
		if (appDownloading) {
			Toast.makeText(this, StringIds.e, Toast.LENGTH_LONG).show();
		} else {
			if (!autoPlay) {
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jiubang.goscreenlock&referrer=utm_source%3DGOLauncherTheme%26utm_medium%3Dbanner%26utm_campaign%3DGOAPP"));
			intent.setPackage("com.android.vending");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// finish runs only when the store activity started. Without the Play Store app, a
				// toast reports it and the activity stays open.
				startActivity(intent);
				finish();
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), getString(StringIds.n), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
