/*
 * Screen for choosing and ordering wallpaper images. It loads the shared WallpaperManager2 data,
 * shows a picture grid, and hosts a drag layer whose CurrentSelectedPicFrame is the drop target;
 * this activity serves as both DragCallback and DragListener2. Pictures added through the
 * pick-then-crop flow join the selected list, and the drag callbacks reorder the wallpaper list or
 * drop an entry. Back, home and the key handler's exits end in saveAndFinish, which releases the
 * data. Image lists are saved to and rebuilt from instance state as parallel per-type lists.
 */
package com.go.multiplewallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.go.analysis.AnalysisTracker;
import com.go.launcher.cropimage.CropImageActivity;
import com.go.multiplewallpaper.util.LauncherInstallHelper;
import com.go.multiplewallpaper.util.ScreenMetrics;
import com.go.multiplewallpaper.drag.CurrentSelectedPicFrame;
import com.go.multiplewallpaper.drag.DragController;
import com.go.multiplewallpaper.drag.DragCallback;
import com.go.multiplewallpaper.drag.DragLayer;
import com.go.multiplewallpaper.drag.DragListener2;
import com.go.multiplewallpaper.drag.DragScrollView;

import java.util.ArrayList;

public class MultipleWallpaperSettingActivity extends Activity implements DragCallback, DragListener2 {

	/**
	 * Grid column count. The default 4 is replaced from resources in onCreate, and the crop result
	 * uses it to decide when a new row begins.
	 */
	private static int allColumnNum = 4;
	
	/**
	 * Pixel height one more grid row adds: picture width plus the row margin on both sides, e.g.
	 * 100 + 2 * 8 = 116.
	 */
	private static int allRowHeight = 0;
	
	/**
	 * Screen size in pixels, set in onCreate. It serves as both the crop output size and aspect,
	 * and as the width adjustLayout divides. Because it is static, the most recently created
	 * instance's values apply.
	 */
	public static int cropWidth;
	
	public static int cropHeight;
	
	/**
	 * Singleton data shared with the broadcast receiver, drag layer and selected-picture frame.
	 * Every list this activity edits comes from it.
	 */
	WallpaperManager2 wallpaperData = null;
	
	WallpaperGridAdapter selectedAdapter = null;
	
	WallpaperGridAdapter allAdapter = null;
	
	/**
	 * Name of the file the pending crop writes. It is kept in instance state so the 1002 result
	 * can still build the image after recreation.
	 */
	private String picFileName = null;
	
	private GridView allPicGridView;
	
	private Button applyButton;
	
	private TextView currentPicSubtitle;
	
	private ImageView titleImage;
	
	private DragLayer dragLayer;
	
	CurrentSelectedPicFrame selectedPicFrame;
	
	private DragScrollView dragScrollView;
	
	private DragController dragController;
	
	Resources resources;
	
	ImageView tipsImage = null;
	
	boolean wallpaperScroll = true;
	
	boolean needsRefresh = false;
	
	/**
	 * Starts from the show_327_dialog preference, which defaults to true. Saved state replaces it
	 * after recreation.
	 */
	boolean needToShow327Dialog = true;
	
	boolean showLightQaHelp = true;
	
	SharedPreferences prefs = null;

	boolean isEditMode = false;
	
	ArrayList removedPics = null;
	
	AnalysisTracker analytics = null;
	
	/**
	 * Receives message 3 from onKeyDown when back is pressed in edit mode while the grid still has
	 * items.
	 */
	Handler handler = new SettingHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Column count and row height must be set before a crop result uses them to grow the
		// layout.
		allColumnNum = getResources().getInteger(R.integer.all_column_num);
		allRowHeight = getResources().getDimensionPixelSize(R.dimen.all_wallpaper_width)
				+ getResources().getDimensionPixelSize(R.dimen.all_row_magin) * 2;
		// init all picture's grid view
		allPicGridView = (GridView) findViewById(R.id.allPicGridView);
		allPicGridView.setFocusable(false);
		applyButton = (Button) findViewById(R.id.applyButton);
		tipsImage = (ImageView)findViewById(R.id.setting_tips);
		
		prefs = getPreferences(Context.MODE_PRIVATE);
		Intent intent = getIntent();
		boolean isStartFromGolauncher = false;
		if(intent != null) {
			isStartFromGolauncher = intent.getBooleanExtra("isgolauncher", false);
		}
		// The help image is hidden when the activity is opened with the isgolauncher extra or on a
		// supported device.
		if(isStartFromGolauncher || LauncherInstallHelper.isSupportedDevice(this)) {
			tipsImage.setVisibility(View.GONE);
		}
		
		// The light help drawable is set even if the image was hidden above; qa_show_light
		// defaults to true.
		showLightQaHelp = prefs.getBoolean("qa_show_light", true);
		if(showLightQaHelp) {
			tipsImage.setImageResource(R.drawable.z_qa_help_light);
		}
		
		// Must come before initGrid, because adjustLayout inside it divides cropWidth among the
		// columns.
		cropWidth = ScreenMetrics.getScreenWidth(getBaseContext());
		cropHeight = ScreenMetrics.getScreenHeight(getBaseContext());
		
		resources = getResources();
		
		initGrid();
		allPicGridView.setFocusable(true);
		
		wallpaperScroll = getIntent().getBooleanExtra("wallpaper_scroll", true);
		
		AnalysisThread thread = new AnalysisThread(this, "GoogleAnalistThread");
        thread.start();
        
        needToShow327Dialog = prefs.getBoolean("show_327_dialog", true);
		
		// After recreation, the saved flag overrides the preference. onSaveInstanceState only ever
		// stores false, and the default here is also false, so a recreated screen never shows the
		// update dialog again.
		if(savedInstanceState != null) {
			needToShow327Dialog = savedInstanceState.getBoolean("need_to_show_327_dialog", false);
		}
		
		// an installed launcher older than version 169 is asked to update
		if(LauncherInstallHelper.isInstalled(this, "com.sytadex.go.launcherex")
				&& LauncherInstallHelper.getVersionCode(this, "com.sytadex.go.launcherex") < 169
				&& LauncherInstallHelper.isSupportedDevice(this) && needToShow327Dialog) {
			// Left button shows OK and right shows "get it"; the opt-out checkbox is shown.
			showDialog(this, R.string.download_327_golauncher, R.string.ok, R.string.get_it, true);
		}

	}
	
	/**
	 * Reloads the shared data, then builds two adapters. selectedAdapter wraps getAllWallpapers;
	 * allAdapter, shown in the grid, wraps getSelectedWallpapers. It then sets the item, Done and
	 * help listeners and builds the drag views, which need wallpaperData assigned first.
	 */
	private void initGrid()
	{
		wallpaperData = WallpaperManager2.getInstance(this);
		wallpaperData.refreshAll();
		
		selectedAdapter = new WallpaperGridAdapter(this, wallpaperData.getAllWallpapers());
		allAdapter = new WallpaperGridAdapter(this, wallpaperData.getSelectedWallpapers());
		allPicGridView.setAdapter(allAdapter);
		allPicGridView.setOnItemClickListener(new WallpaperItemClickListener(this));
		allPicGridView.setOnItemLongClickListener(new WallpaperItemLongClickListener(this));
		applyButton.setOnClickListener(new DoneClickListener(this));
		tipsImage.setOnClickListener(new HelpClickListener(this));
		initSelectedViews();
	}

	/**
	 * Builds a dialog from the dialog_activity layout with the given message and button labels,
	 * showing the checkbox only when showCheckBox is set. SwitchDialogClickListener handles the
	 * left button and DismissDialogClickListener the right; each receives the dialog and the
	 * checkbox flag.
	 */
	final void showDialog(Context context, int msg, int left, int right, boolean showCheckBox) {
		final Dialog dialog = new Dialog(context, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) context	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.dialog_activity, null);
		TextView msgTextView = (TextView) root.findViewById(R.id.dialog_activity_msg);
		msgTextView.setText(msg);
		if(showCheckBox) {
			CheckBox showAgain = (CheckBox) root.findViewById(R.id.dialog_activity_checkbox);
			showAgain.setVisibility(View.VISIBLE);
			showAgain.setOnCheckedChangeListener(new Show327CheckedListener(this));
		}
		Button leftButton = (Button) root.findViewById(R.id.dialog_activity_ok);
		leftButton.setText(left);
		leftButton.setOnClickListener(new SwitchDialogClickListener(this,
                left, context, showCheckBox, dialog));
		Button rightButton = (Button) root.findViewById(R.id.dialog_activity_cancel);
		rightButton.setText(right);
		rightButton.setOnClickListener(new DismissDialogClickListener(this,	showCheckBox, dialog));
		dialog.setContentView(root);
		dialog.show();
	}
	
	/**
	 * Opens the system live wallpaper chooser with a toast tip, unless this package's live
	 * wallpaper is already current. A null wallpaper info or package name counts as not current.
	 * Any failure to start the chooser is printed and ignored, and the result (request 0) falls to
	 * the default case.
	 */
	final void promptLiveWallpaper() {
		
		WallpaperManager instance = WallpaperManager.getInstance(this);
		if (instance != null
                && (instance.getWallpaperInfo() == null
                		|| instance.getWallpaperInfo().getPackageName() == null
                		|| !instance.getWallpaperInfo().getPackageName().equals(getPackageName()))) {
			try {
				Intent intent = new Intent();
				String msg = resources.getString(R.string.setting_tip);
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				startActivityForResult(intent, 0);
			} catch (Exception ex) {
                ex.printStackTrace();
			}
		}
	}

	private void initSelectedViews() {
		/** current wallpapers picture TextView */
		currentPicSubtitle = (TextView) findViewById(R.id.currentPicSubtitle);
		// set text
		int limit = wallpaperData.getLimit();
		// A limit outside 1..9, such as 0 or 12, is shown as 9. adjustLayout applies the same
		// clamp, so the title and the layout height stay in step.
		if(limit < 1 || limit > 9) {
			limit = 9;
		}
		String text = resources.getString(R.string.selected_title_head) 
						+ limit
						+ resources.getString(R.string.selected_title_tail);
		currentPicSubtitle.setText(text);

		
		titleImage = (ImageView)findViewById(R.id.settingTitleImage);
		titleImage.setOnClickListener(new ChooseClickListener(this));
		
		// One DragController is shared by the drag layer and the selected-picture frame. The frame
		// is registered as a drop target under the drag layer's id.
		dragController = new DragController(this);

		dragLayer = (DragLayer) findViewById(R.id.relativeLayout_drag);
		dragLayer.setDragController(dragController);
		dragLayer.setPicSource(wallpaperData);
		// adjustLayout needs dragLayer and wallpaperData already set, so it runs after them.
		adjustLayout();
		
		dragScrollView = (DragScrollView)findViewById(R.id.wallpaperLayout_scrollView);

		selectedPicFrame = (CurrentSelectedPicFrame) findViewById(R.id.currentSelectedPicFrame);
		selectedPicFrame.setData(wallpaperData);
		selectedPicFrame.setCallback(this);
		selectedPicFrame.setDragController(dragController);
		dragController.addDropTarget(selectedPicFrame, R.id.relativeLayout_drag);
	}
	
	private void adjustLayout() {
		
		Resources res = getResources();
		
		int middle_title_layout_height = res.getDimensionPixelSize(R.dimen.middle_title_layout_height);
		
		int selected_top_magin = res.getDimensionPixelSize(R.dimen.selected_layout_top_magin);
		int selected_row_padding = res.getDimensionPixelSize(R.dimen.selected_row_padding);
		int selected_left_magin = res.getDimensionPixelSize(R.dimen.selected_layout_left_magin);
		int selected_column_padding = res.getDimensionPixelSize(R.dimen.selected_column_padding);
		int all_top_magin = res.getDimensionPixelSize(R.dimen.all_layout_top_magin);
		int all_row_magin = res.getDimensionPixelSize(R.dimen.all_row_magin);
		int all_left_magin = res.getDimensionPixelSize(R.dimen.all_layout_left_magin);
		int all_column_padding = res.getDimensionPixelSize(R.dimen.all_column_padding);
		
		int column = res.getInteger(R.integer.all_column_num);
		int selected_column = res.getInteger(R.integer.selected_column_num);
		// Grid rows hold the selected pictures plus one extra cell, rounded up: 6 pictures in 4
		// columns make 7 cells, 7 / 4 = 1 remainder 3, so 2 rows.
		int row = (wallpaperData.getSelectedWallpapers().size() + 1) / column;
		if((wallpaperData.getSelectedWallpapers().size() + 1) % column != 0) {
			row += 1;
		}
		int selected_row;
		int limit = wallpaperData.getLimit();
		if(limit < 1 || limit > 9) {
			limit = 9;
		}
		// Selected rows come from the clamped limit, rounded up: a limit of 5 in 3 columns gives 5
		// / 3 = 1 remainder 2, so 2 rows.
		selected_row = limit / selected_column;
		if(limit % selected_column != 0) {
			selected_row += 1;
		}
		
		int selected_wallpaper_width = res.getDimensionPixelSize(R.dimen.selected_wallpaper_width);
		int selected_wallpaper_height = res.getDimensionPixelSize(R.dimen.selected_wallpaper_height);
		
		// Cell width is the screen width minus both side margins and the gaps between columns,
		// split evenly. It is then scaled by the selected wallpaper height over width, multiplying
		// before dividing to keep integer precision. Example: width 320, margin 10, padding 5, 3
		// columns gives (320 - 20 - 10) / 3 = 96, then 96 * 150 / 100 = 144.
		int selected_cell_height = (cropWidth - selected_left_magin * 2 - (selected_column - 1)* selected_column_padding) 
				/ selected_column; 
		selected_cell_height *= selected_wallpaper_height;
		selected_cell_height /= selected_wallpaper_width;
		
		// Grid cells are square: this width is also used as the row height below.
		int all_cell_width = (cropWidth - all_left_magin * 2 - (column - 1) * all_column_padding) / column;

		// Total height is the selected block (margins, rows, gaps), plus the middle title, plus
		// the grid block (margins, rows, gaps). With one row, the (row - 1) gap terms are zero.
		int selected_height = selected_top_magin * 2 + selected_cell_height * selected_row + (selected_row - 1) * selected_row_padding
								+ middle_title_layout_height + all_top_magin * 2 + all_cell_width * row + all_row_magin * (row - 1);
		
		RelativeLayout.LayoutParams layout =  new RelativeLayout.LayoutParams(cropWidth, selected_height);  
		dragLayer.setLayoutParams(layout);
	}

	/**
	 * Releases the shared data before finishing; back outside edit mode and home both come through
	 * here.
	 */
	final void saveAndFinish() {
		wallpaperData.release();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home on their first press are consumed by returning true. Key repeats of either
		// fall through to the default handling. Back in edit mode with items in allAdapter posts
		// message 3 instead of leaving.
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if(isEditMode && allAdapter.getItems().size() > 0) {
				if(handler != null) {
					handler.sendEmptyMessage(3);
				}
			} else {
				saveAndFinish();
			}
		} else if((keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {
			saveAndFinish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void cropPicture(Uri src) {
		
		// The file name is the current millisecond time, so a value of 123456789 yields <files
		// dir>/123456789.png. picFileName keeps it for the 1002 result.
		picFileName = String.valueOf(System.currentTimeMillis());
		String cropFilePath = getFilesDir().getAbsolutePath() + "/" + picFileName
				+ ".png";
		int width = cropWidth;
		int height = cropHeight;
		// Asks the crop screen for output at exactly the screen size and aspect, scaling the image
		// and skipping face detection.
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.setData(src);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);

		Uri uri = Uri.parse("file://" + cropFilePath);
		intent.putExtra("output", uri);
		startActivityForResult(intent, 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent is ignored for every request code, including a crop that returned
		// without one.
		if(data != null) {
			switch (requestCode) {
			// 1001 means an image was picked, so it is sent on to cropping. 1002 means the crop
			// finished, so the file named by picFileName becomes a new selected wallpaper.
			case 1001:
				try {
					Uri uri = data.getData();
					if (uri != null) {
						cropPicture(uri);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1002:
				// The image is appended to the selected list and also recorded under
				// select_wallpaper, then the grid is refreshed.
				WallpaperImage image = new WallpaperImage(this, picFileName);
				wallpaperData.getSelectedWallpapers().add(image);
				wallpaperData.addWallpaper("select_wallpaper",image);
				allAdapter.notifyDataSetChanged();
				allAdapter.notifyDataSetInvalidated();
				// Adds one row of height when the new count is a multiple of the column count,
				// matching adjustLayout's count-plus-one rounding. With 4 columns, going from 7 to
				// 8 pictures makes 9 cells, which need a third row.
				if(wallpaperData.getSelectedWallpapers().size() % allColumnNum == 0){
					RelativeLayout.LayoutParams dragLayerLayout = (RelativeLayout.LayoutParams) dragLayer.getLayoutParams();
					dragLayerLayout.height += allRowHeight;
				}
				// Adding any picture clears had_delete_all_image if it was set.
				SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
				boolean hadDelete = prefs.getBoolean("had_delete_all_image", false);
				if(hadDelete) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("had_delete_all_image", false);
					editor.commit();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public Context getDragContext() {
		return this;
	}

	@Override
	public DragLayer getDragLayer() {
		return dragLayer;
	}

	@Override
	public boolean isViewVisible(int viewId) {
		// A missing view counts as not visible, as does one that is INVISIBLE or GONE.
		View view = findViewById(viewId);
		if(view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void moveToRemoved(int index) {
		if(removedPics == null) {
			removedPics = new ArrayList();
		}
		ArrayList items = selectedAdapter.getItems();
		// An empty list or an index at or past the end does nothing. The picture leaves the screen
		// list here, so removedPics, created on first use, stays empty: Done removes nothing twice.
		if(items == null || items.size() <= 0 || index >= items.size()) {
			return;
		}
		selectedAdapter.removeItem(index);
	}

	@Override
	public void onDragStarted(int viewId) {
		// Scrolling stays off between onDragStarted and onDragEnded.
		dragScrollView.setScrollDisabled(true);
	}

	@Override
	public void onDragEnded() {
		dragScrollView.setScrollDisabled(false);
	}
	
	@Override
	public void onItemMoved(int from, int to) {
		// Removes the item, then reinserts it, so `to` indexes the list after removal: moving 0 to
		// 2 in [A,B,C,D] gives [B,C,A,D]. Out-of-range indices throw from ArrayList.
		WallpaperImage fromImage = (WallpaperImage)wallpaperData.getAllWallpapers().get(from);
		wallpaperData.getAllWallpapers().remove(from);
		wallpaperData.getAllWallpapers().add(to, fromImage);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onRestoreInstanceState reads.
		final String IMAGE_TYPE_LIST = "imageTypeList";
		final String IMAGE_INNERSOURSEID_LIST = "imageInnerSourseIDList";
		final String IMAGE_OUTTERSHOTPATHNAME_LIST = "imageOutterShotPathNameList";
		final String IMAGE_OUTTER_ISNEEDSAVEIMGFILE_LIST = "imageOutterIsNeedSaveImgFileList";
		final String IMAGE_PLUGINPACKAGENAME_LIST = "imagePlugPackageNameList";
		final String IMAGE_PLUGINPICTURENAME_LIST = "imagePlugPicNameList";
		ArrayList<Integer> tmpImageTypeList = new ArrayList<Integer>();
		ArrayList<Integer> tmpImageInnerSourceIDList = new ArrayList<Integer>();
		ArrayList<String> tmpImageOutterShotPathNames = new ArrayList<String>();
		ArrayList<Integer> tmpImageOutterIsNeedSaveImgFileList = new ArrayList<Integer>();
		ArrayList<String> tmpImageOutterStrPackageName = new ArrayList<String>();
		ArrayList<String> tmpImageOutterStrPicName = new ArrayList<String>();
		// Each picture's source type goes into the type list, and its data into that type's own
		// lists, so restore reads them back by walking the type list in order. For example, types
		// [0,1,0] store two resource ids, one path and one flag. Types other than 0, 1 and 2 store
		// only their type.
		ArrayList tmpImageList = wallpaperData.getAllWallpapers();
		if (tmpImageList != null) {
			int listSize = tmpImageList.size();
			for (int i = 0; i < listSize; ++i) {
				WallpaperImage tmpImage = (WallpaperImage) tmpImageList.get(i);
				int tmpSourseType = tmpImage.getSourceType();
				tmpImageTypeList.add(tmpSourseType);
				switch (tmpSourseType) {
				case 0: {
					tmpImageInnerSourceIDList.add(tmpImage.getResourceId());
				}
					break;
				case 1: {
					tmpImageOutterShotPathNames.add(tmpImage.getFilePath());
					// Stored as 1 or 0 because the bundle keeps the flag in an integer list,
					// paired with the path at the same position.
					if(tmpImage.isFromFile()) {
						tmpImageOutterIsNeedSaveImgFileList.add(1);
					} else {
						tmpImageOutterIsNeedSaveImgFileList.add(0);
					}
				}
					break;
				case 2: {
					tmpImageOutterStrPackageName.add(tmpImage.getPackageName());
					tmpImageOutterStrPicName.add(tmpImage.getDrawableName());
				}
					break;
				}
			}
			

			outState.putIntegerArrayList(IMAGE_TYPE_LIST, tmpImageTypeList);
			outState.putIntegerArrayList(IMAGE_INNERSOURSEID_LIST,
							tmpImageInnerSourceIDList);
			outState.putStringArrayList(IMAGE_OUTTERSHOTPATHNAME_LIST,
							tmpImageOutterShotPathNames);
			outState.putIntegerArrayList(IMAGE_OUTTER_ISNEEDSAVEIMGFILE_LIST,
							tmpImageOutterIsNeedSaveImgFileList);
			outState.putStringArrayList(IMAGE_PLUGINPACKAGENAME_LIST,
							tmpImageOutterStrPackageName);
			outState.putStringArrayList(IMAGE_PLUGINPICTURENAME_LIST,
							tmpImageOutterStrPicName);
			
			// Keeps the name of a crop in progress so its result can still be matched after
			// recreation.
			if(picFileName != null) {
				outState.putString("pic_file_name", picFileName);
			}
			
			// The flag is written only as false; the field keeps the checkbox's answer for the
			// dialog's buttons.
			if(needToShow327Dialog) {
				outState.putBoolean("need_to_show_327_dialog", false);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		final String IMAGE_TYPE_LIST = "imageTypeList";
		final String IMAGE_INNERSOURSEID_LIST = "imageInnerSourseIDList";
		final String IMAGE_OUTTERSHOTPATHNAME_LIST = "imageOutterShotPathNameList";
		final String IMAGE_OUTTER_ISNEEDSAVEIMGFILE_LIST = "imageOutterIsNeedSaveImgFileList";
		final String IMAGE_PLUGINPACKAGENAME_LIST = "imagePlugPackageNameList";
		final String IMAGE_PLUGINPICTURENAME_LIST = "imagePlugPicNameList";
		
		// Clears the shared wallpaper list and rebuilds it from the bundle, replacing what
		// refreshAll loaded in onCreate.
		ArrayList tmpImageList = wallpaperData.getAllWallpapers();
		tmpImageList.clear();
		ArrayList<Integer> tmpImageTypeList = savedInstanceState.getIntegerArrayList(IMAGE_TYPE_LIST);
		ArrayList<Integer> tmpImageInnerSourceIDList = savedInstanceState.getIntegerArrayList(IMAGE_INNERSOURSEID_LIST);
		ArrayList<String> tmpImageOutterShotPathNames = savedInstanceState.getStringArrayList(IMAGE_OUTTERSHOTPATHNAME_LIST);
		ArrayList<Integer> tmpImageOutterIsNeedSaveImgFileList = savedInstanceState.getIntegerArrayList(IMAGE_OUTTER_ISNEEDSAVEIMGFILE_LIST);
		ArrayList<String> tmpImageOutterStrPackageName = savedInstanceState.getStringArrayList(IMAGE_PLUGINPACKAGENAME_LIST);
		ArrayList<String> tmpImageOutterStrPicName = savedInstanceState.getStringArrayList(IMAGE_PLUGINPICTURENAME_LIST);
		
		WallpaperImage tmpImage = null;
		if (tmpImageTypeList != null) {
			int listSize = tmpImageTypeList.size();	
			for (int i = 0; i < listSize; i++) {
				// Each branch takes the head of its type's list and then removes it, consuming the
				// lists in the order they were saved.
				switch (tmpImageTypeList.get(i)) {
				case 0: {
					if (tmpImageInnerSourceIDList != null
							&& tmpImageInnerSourceIDList.size() > 0) {
						tmpImage = new WallpaperImage(getDragContext(),
								tmpImageInnerSourceIDList.get(0).intValue());
						tmpImageInnerSourceIDList.remove(0);
					}
				}
					break;
				case 1: {
					if (tmpImageOutterShotPathNames != null
							&& tmpImageOutterShotPathNames.size() > 0) {
						tmpImage = new WallpaperImage(getDragContext(),
								tmpImageOutterShotPathNames.get(0));
						// The flag list is read alongside the path list, and both heads are
						// removed together so the two stay aligned.
						if (tmpImageOutterIsNeedSaveImgFileList.get(0) == 1) {
							tmpImage.setFromFile(true);
						} else {
							tmpImage.setFromFile(false);
						}
						tmpImageOutterShotPathNames.remove(0);
						tmpImageOutterIsNeedSaveImgFileList.remove(0);
					}
				}
					break;
				case 2: {
					if (tmpImageOutterStrPackageName != null && tmpImageOutterStrPackageName.size() > 0 && tmpImageOutterStrPicName != null && tmpImageOutterStrPicName.size() > 0) {
						tmpImage = new WallpaperImage(getDragContext(),
								tmpImageOutterStrPackageName.get(0), tmpImageOutterStrPicName.get(0));
						tmpImageOutterStrPackageName.remove(0);
						tmpImageOutterStrPicName.remove(0);
					}
				}
					break;					
				}
				if(tmpImage != null) {
					tmpImageList.add(tmpImage);
				}
				
				if(picFileName == null) {
					picFileName = savedInstanceState.getString("pic_file_name");
				}
			}
		}
		// The frame reloads from the rebuilt list and is redrawn.
		selectedPicFrame.reload();
		selectedPicFrame.invalidate();
		
	}
	
	/**
	 * True when the launcher's wallpaper chooser activity resolves on this device.
	 */
	final boolean checkSystemHasGOWallpaper(Context context) {
		Intent intent = new Intent();
		intent.setClassName("com.sytadex.go.launcherex",
				"com.jiubang.ggheart.apps.desks.golauncherwallpaper.ChooseWallpaper");
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	/**
	 * False when the launcher package is absent or its version code is below 169, the same
	 * threshold onCreate uses for the update dialog.
	 */
	private boolean isLauncherSupported(Context context) {
		if (!LauncherInstallHelper.isInstalled(context, "com.sytadex.go.launcherex")) {
			return false;
		}

		if (LauncherInstallHelper.getVersionCode(context, "com.sytadex.go.launcherex") < 169) {
			return false;
		}

		return true;
	}
}
