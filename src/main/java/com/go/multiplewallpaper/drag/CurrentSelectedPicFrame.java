/*
 * Grid panel holding the user's chosen wallpapers as CardLayout children, drawn over numbered
 * placeholder slots, with drag reordering and deletion. setData reads the list and limit from a
 * WallpaperManager2, works out the slot sizes and creates one card per wallpaper. onLayout places
 * visible cards into pages of rows and columns. A long press snapshots the card rectangles and
 * starts a drag through the DragController. Each onDragOver may call reorder, which switches
 * dispatchDraw to the REORDER slide animation, and finishReorder then moves the child to its new
 * index. A delete tap calls removeCard, which runs the INSERT animation that closes the gap.
 * setCallback and setDragController must be called before any gesture.
 */
package com.go.multiplewallpaper.drag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.go.multiplewallpaper.MultipleWallpaperSettingActivity;
import com.go.multiplewallpaper.R;
import com.go.multiplewallpaper.WallpaperImage;
import com.go.multiplewallpaper.WallpaperManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前已选壁纸的card区域，支持拖拽排序和删除
 *
 */
public class CurrentSelectedPicFrame extends RelativeLayout implements 
                        CardSelectListener, DropCallback, DropTarget {
    /**
     * Replaced by getAllWallpapers in updateLayoutMetrics; populateCards casts each entry to
     * WallpaperImage, whatever this initial list's element type says.
     */
    private List cards = new ArrayList<CardLayout>(); // 图片列表

    public static final int TOUCH_CLICK = 0x01;
    public static final int TOUCH_LONG_CLICK = 0x02;
    public static final int TOUCH_DOWN = 0x03;

    private int touchMode = 0; // 触摸模式

    /**
     * Child index of the card picked up by the last beginDrag, or -1.
     */
    private int dragFromIndex = -1;
    /**
     * Position of the dragged card that reorder and checkDropTarget use as the source;
     * finishReorder moves it to dropIndex.
     */
    private int selectedIndex = -1;

    /**
     * Drag point at which the last reorder fired. checkDropTarget ignores movement that stays
     * within one column or row padding of it.
     */
    private int touchDownPos[] = new int[2]; // 上次重排时的拖拽坐标

    /**
     * Distance from the touch point to the centre of the card under it at ACTION_DOWN. Drag
     * coordinates are shifted by this offset, so hit tests use the card centre.
     */
    private int touchOffsetX = 0;
    private int touchOffsetY = 0;

    public int cardWidth; // card的宽度
    public int cardHeight; // card的高度

    public int leftMargin; // 该空间与左边的距离
    public int topMargin; // 该空间与顶部的距离

    public int columnPadding; // 列与列之间的距离
    public int rowPadding; // 行与行之间的距离

    private int columnCount; // 控件中列的数量
    public int rowCount; // 控件中行的数量

    private CardLayout draggedCard; // 拖拽的card

    /**
     * Number of slots shown, between 1 and 9; see updateLayoutMetrics.
     */
    private int totalCount; // 最多可放置的壁纸数量

    /**
     * 重排时被移动的card位置
     */
    private int targetIndex = -1;

    /**
     * Destination index of the pending reorder, or -1 when no reorder is pending.
     */
    private int dropIndex = -1;

    /**
     * Rectangles of the non-GONE cards, taken at long press and set to null when the drop ends;
     * checkDropTarget hit-tests against this snapshot.
     */
    private List cardBounds = new ArrayList(); // card区域

    /**
     * Set by finishReorder. On the next onLayout, reaching the child at targetIndex calls
     * revealDragged.
     */
    private boolean pendingRemoval = false; // 拖拽情况下view移动标记

    private boolean isDragging = false; // 是否在拖拽card

    /**
     * Slots per page, equal to rowCount * columnCount; onLayout falls back to 10 while it is still
     * 0.
     */
    private int itemsPerPage;

    private boolean firstLayout = true;

    private int extraCounter = 0;

    private int scrollOffset = 0; // 滑动偏移距离

    /**
     * Set by startSettle so that revealDragged makes the card at dropIndex visible again.
     */
    private boolean needsShow = false; // 是否需要展示

    public static final int INSERT = 0x01;
    public static final int NORMAL = 0x02;
    public static final int REORDER = 0x03;
    /**
     * Chooses the drawing path in dispatchDraw. The initial value 0 matches none of the constants
     * and draws normally.
     */
    private int state;

    private final int animDuration = 350; // 动画持续时间
    private Drawable baseDrawable; // 底图
    private Paint numberPaint; // 文字
    /**
     * 0 means the next dispatchDraw starts the clock; any other value is the uptime the current
     * animation is measured from.
     */
    private long animStartTime; // 动画开始时间
    private Rect tempRect; // 临时矩形

    private final int insertDuration = 400;
    /**
     * Id of the removed card. During INSERT, cards whose id is at or after it slide into place.
     */
    private int animStartCount = -1;
    private DragListener2 callback; // 拖拽事件回调

    private int panelId = R.id.currentSelectedPicFrame;

    private Context context;
    private boolean isCardPicked = false;
    private DragController dragController;
    private int numberTextSize; // 数字的字体大小
    private WallpaperManager2 dataSource; // 数据源

    public CurrentSelectedPicFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        touchDownPos[0] = 0;
        touchDownPos[1] = 0;
    }

    public CurrentSelectedPicFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CurrentSelectedPicFrame(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 设置数据
     * 
     * @param dataSource
     */
    public void setData(WallpaperManager2 dataSource) {
        // 设置数据，更新布局参数
        updateLayoutMetrics(dataSource);

        // 加入子view
        populateCards();
    }

    /**
     * 计算布局参数，为绘制占位区域和子view做准备
     * 
     * @param dataSource 设置过来的数据
     */
    private void updateLayoutMetrics(WallpaperManager2 dataSource) {
        Resources resources = getResources();
        this.dataSource = dataSource;
        // The panel works on the list returned here, so cards, the data source and the ids that
        // callbacks report all refer to the same order.
        cards = this.dataSource.getAllWallpapers();
        // 得到最大可以设置壁纸的张数
        int maxCount = this.dataSource.getLimit();

        // A limit of zero or less, or above 9, is treated as 9.
        if (maxCount <= 0 || maxCount > 9) {
            maxCount = 9;
        }
        totalCount = maxCount;

        // 该空间的左边距
        leftMargin = resources.getDimensionPixelSize(R.dimen.selected_layout_left_magin);

        // 该空间顶部边距
        topMargin = resources.getDimensionPixelSize(R.dimen.selected_layout_top_magin);

        // 列间距
        columnPadding = resources.getDimensionPixelSize(R.dimen.selected_column_padding);

        // 行间距
        rowPadding = resources.getDimensionPixelSize(R.dimen.selected_row_padding);

        columnCount = resources.getInteger(R.integer.selected_column_num);
        // Rounds up. For example, 9 slots over 5 columns gives 9 / 5 = 1 and a remainder of 4, so
        // rowCount is 2 and itemsPerPage is 10.
        rowCount = totalCount / columnCount;
        if (totalCount % columnCount != 0) {
            rowCount += 1;
        }

        itemsPerPage = rowCount * columnCount;

        // 单个card的宽度
        cardWidth = (MultipleWallpaperSettingActivity.cropWidth - leftMargin * 2 - (columnCount - 1) * columnPadding)
                / columnCount;

        // 单个card的高度
        cardHeight = (int)((float)resources.getDimensionPixelSize(R.dimen.selected_wallpaper_height) /
        		resources.getDimensionPixelSize(R.dimen.selected_wallpaper_width) * cardWidth);

        // 边框图片
        baseDrawable = getResources().getDrawable(R.drawable.card_base);
        numberPaint = new Paint();
        numberPaint.setAntiAlias(true);
        numberPaint.setColor(getResources().getColor(R.color.card_base_text_color));
        
        numberTextSize = (int)resources.getDimension(R.dimen.selected_card_base_num_size);
        numberPaint.setTextSize(numberTextSize);
    }

    /**
     * 生成子view
     */
    private void populateCards() {
        Resources resources = context.getResources();
        // Must run before any CardLayout is built, because the card constructor and layout read
        // these shared drawables.
        CardLayout.normalBackground = resources.getDrawable(R.drawable.card_normal_bg);
        CardLayout.clickBackground = resources.getDrawable(R.drawable.card_click_bg);
        CardLayout.deleteIcon = resources.getDrawable(R.drawable.del);

        final int size = cards.size();
        for (int i = 0; i < size; i++) {
            // 处理图标
            Bitmap bitmap = ((WallpaperImage)cards.get(i)).getScaledBitmap(0, cardWidth - 2, cardHeight - 2);
            CardLayout view = new CardLayout(context, bitmap);
            // The id starts as the list index; onLayout sets it again to the child index on every
            // pass.
            view.setId(i);
            view.setListener(this);

            tempRect = new Rect();
            // CardLayout draws relative to this empty rectangle, so the bitmap is placed at (1, 1)
            // inside the card.
            view.setBounds(tempRect);
            addView(view);

            // 加入处理拖拽事件，接收DropTarget接口的所有实现类
            if (view instanceof DropTarget) {
                dragController.addDropTarget((DropTarget)view, R.id.currentSelectedPicFrame);
            }
        }
    }

    /**
     * 添加一张card
     * 
     * @param index, card的Id
     * @param bitmap, card显示的图片
     */
    public void addCard(int index, Bitmap bitmap) {
        CardLayout view = new CardLayout(context, bitmap);
        view.setId(index);
        view.setListener(this);

        tempRect = new Rect();
        view.setBounds(tempRect);
        addView(view);

        // 加入处理拖拽事件，接收DropTarget接口的所有实现类
        if (view instanceof DropTarget) {
            dragController.addDropTarget((DropTarget)view, R.id.currentSelectedPicFrame);
        }

        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        if (childCount <= 0) { return; }

        int width = r - l;

        int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        int slot = 0;
        int pageNum = -1;

        for (int i = 0; i < childCount; i++) {
            CardLayout view = (CardLayout)getChildAt(i);

            if (view == null) {
                continue;
            }

            // 确定View的Id
            view.setId(i);

            final CardLayout target = (CardLayout)getChildAt(targetIndex);
            if (pendingRemoval && target != null && i == target.getId()) {
                revealDragged();
            }

            // GONE cards take no slot, because slot is not advanced for them.
            if (view.getVisibility() == View.GONE) { continue; }
            // Guards the modulo below when layout runs before setData.
            if (itemsPerPage == 0) { itemsPerPage = 10; }

            // 分页
            if (slot % itemsPerPage == 0) {
                y1 = topMargin;
                pageNum++;

                x1 = pageNum * width + leftMargin + scrollOffset;
            } else if (slot % columnCount == 0) {
                y1 = y1 + cardHeight + rowPadding;

                x1 = pageNum * width + leftMargin + scrollOffset;
            } else {
                x1 = x1 + cardWidth + columnPadding;
            }

            x2 = x1 + cardWidth;
            y2 = y1 + cardHeight;

            view.layout(x1, y1, x2, y2);
            slot++;
        }

        if (firstLayout) {
            firstLayout = false;
        }
        
        if (state == NORMAL) {
            // Refreshes each card's drawing cache while idle so that the animations can draw from
            // bitmaps.
            buildCaches();
        }
    }

    @Override
    public void onCardSelected(CardLayout view, int type) {
        switch (type) {
            case TOUCH_DOWN:
                draggedCard = view;
                break;
            case TOUCH_LONG_CLICK:
                // INVISIBLE hides the card but keeps its slot, so the other cards do not move
                // while it is being dragged.
                view.setVisibility(View.INVISIBLE);
                draggedCard = view;
                isCardPicked = true; // 设置长按中的标志

                if(cardBounds != null) {
                    cardBounds.clear();
                    cardBounds = null;
                }
                // Snapshot taken before the drag starts; later hit tests use these rectangles even
                // after cards begin to move.
                cardBounds = getCardBounds();

                onCardLongPress(view);
                break;
            case TOUCH_CLICK:
                if (view != null) {
                    removeCard(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Card长按事件
     * 
     * @param view
     */
    public void onCardLongPress(CardLayout view) {
        if (view == null) { return; }

        // callback is used without a null check, so setCallback must have been called.
        callback.onDragStarted(view.getId());

        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

        beginDrag(view);
    }

    /**
     * 开始拖拽card
     * 
     * @param v
     */
    public void beginDrag(CardLayout v) {
        // Dragging starts only in touch mode; otherwise the card stays hidden and no drag begins.
        if (!v.isInTouchMode()) {
            return;
        } else {
            dragFromIndex = v.getId();
            selectedIndex = v.getId();
        }

        // Passes this panel as the drop callback, so the drag ends in onDropped.
        dragController.startDrag(v, this, v.getTag(), 1);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拖拽过程中拦截所有事件
        if (isDragging) { return true; }

        final int action = ev.getAction();
        final int actionMasked = action & MotionEvent.ACTION_MASK;

        if (actionMasked == MotionEvent.ACTION_MOVE && touchMode != 0) {
            return true;
        }

        float x = ev.getX();
        float y = ev.getY();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                if (draggedCard == null) {
                    // Picks the child under the finger from equal-sized cells. For example, with a
                    // height of 400 and 2 rows, y = 250 gives row 1; with a width of 720 and 5
                    // columns, x = 300 gives column 2, so child 7.
                    int row = (int)(y / (getHeight() / rowCount));
                    int column = (int)(x / (getWidth() / columnCount));

                    View view = getChildAt(row * columnCount + column);

                    if (view != null) {
                        touchOffsetX = (int)(x - (view.getLeft() + (view.getWidth() >> 1)));
                        touchOffsetY = (int)(y - (view.getTop() + (view.getHeight() >> 1)));
                    }

                    touchMode = 0;
                } else {
                    // Intercepts when a card is still recorded as pressed from an earlier event.
                    return true;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                touchMode = 0;

                // Up and cancel end the gesture, so all press and drag flags are reset for the
                // next touch.
                if (draggedCard != null) {
                    draggedCard = null;
                }
                
                isCardPicked = false; // 取消长按中的标志

                break;
        }

        return touchMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Any event other than a down clears the recorded pressed card.
        if (action != MotionEvent.ACTION_DOWN) {
            if (draggedCard != null) {
                draggedCard = null;
            }
        }

        if (MotionEvent.ACTION_UP == action) {
            isCardPicked = false; // 取消长按中的标志
            isDragging = false;
        }

        return false;
    }

    /**
     * 点击delete键，删除card
     * 
     * @param view
     */
    void removeCard(CardLayout view) {
        if (view == null) { return; }

        // 通知回调删除该card
        callback.moveToRemoved(view.getId());

        // Remove view from in this
        removeView(view);

        // 取消该view的拖拽事件处理
        if (view instanceof DropTarget) {
            dragController.removeDropTarget((DropTarget)view);
        }

        // Ids are not renumbered until the next layout, so the cards after the removed one still
        // have ids at or above this value and are the ones animated.
        animStartCount = view.getId();
        state = INSERT;
        // A zero start time makes the next dispatchDraw start the INSERT clock.
        animStartTime = 0;

        postInvalidate();
    }

    public void setCallback(DragListener2 callback) {
        this.callback = callback;
    }

    public void reorder(int from, int to) {
        // Both indexes must be valid child positions; otherwise nothing changes.
        if (!(from >= 0 && from < getChildCount() &&
                to < getChildCount() &&
                to >= 0)) { return; }

        // The loop runs over the bounds snapshot, which must be non-null, so reorder is only valid
        // during a drag that began with a long press.
        int size = cardBounds.size();

        int min = Math.min(from, to);
        int max = Math.max(from, to);
        // Renumbers ids to match the new order. For from = 1 and to = 3: child 2 gets id 1, then
        // child 1 gets id 3 and child 3 gets id 2. Child positions do not change until
        // finishReorder.
        for (int i = 0; i < size; i++) {
            CardLayout view = (CardLayout)getChildAt(i);

            if (i == to) {
                // 更改Id
                getChildAt(from).setId(to);

                if (from > to) {
                    view.setId(to + 1);
                } else {
                    view.setId(to - 1);
                }
            }
            else if (i < max && i > min) {
                if (from > to) {
                    view.setId(i + 1);
                } else {
                    view.setId(i - 1);
                }
            }
        }

        targetIndex = from;
        dropIndex = to;

        callback.onItemMoved(targetIndex, dropIndex);

        isDragging = false;
        animStartTime = 0;
        // The REORDER state makes checkDropTarget ignore drag moves until finishReorder sets
        // NORMAL again.
        state = REORDER;

        invalidate();
    }

    @Override
    public boolean acceptDrop(DropCallback dragCallback, int x, int y, int xOffset,
            int yOffset, DragView dragView, Object dragInfo, DragEvent dragEvent) {
        return true;
    }

    @Override
    public void onDragEnter(DropCallback dragCallback, int x, int y, int xOffset,
            int yOffset, DragView dragView, Object dragInfo) {
    }

    @Override
    public void onDragOver(DropCallback dragCallback, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo) {
        // Subtracting the press offset hit-tests with the dragged card's centre rather than the
        // finger position.
        checkDropTarget(x - touchOffsetX, y - touchOffsetY, dragView);
    }

    /**
     * Check to see if the droppable cell is under the drag object.
     * 
     * @param pixelX
     * @param pixelY
     * @param dragView
     */
    private void checkDropTarget(int pixelX, int pixelY, View dragView) {

        // Hysteresis: nothing happens until the point has moved more than columnPadding
        // horizontally or rowPadding vertically from where the last reorder fired.
        if (!(Math.abs(pixelX - touchDownPos[0]) > columnPadding
                || Math.abs(pixelY - touchDownPos[1]) > rowPadding)) { return; }

        // reorder 不需要处理
        if (state == REORDER) { return; }

        // The snapshot is null outside a drag, which leaves nothing to test.
        int size = (cardBounds != null) ? cardBounds.size() : 0;

        for (int i = 0; i < size; i++) {
            Rect r = (Rect)cardBounds.get(i);

            // The first snapshot rectangle holding the point wins, and the dragged card's own slot
            // is skipped.
            if (r.contains(pixelX, pixelY) && dragView != null && selectedIndex != i) {
                reorder(selectedIndex, i);

                touchDownPos[0] = pixelX;
                touchDownPos[1] = pixelY;

                return;
            }
        }
    }

    @Override
    public void onDragLeave(DropCallback dragCallback, int x, int y, int xOffset,
            int yOffset, DragView dragView, Object dragInfo) {
        callback.onDragEnded();
    }

    @Override
    public void onDragDrop(DropCallback dragCallback, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo) {
    }

    @Override
    public void setPanelId(int id) {
        panelId = id;
    }

    @Override
    public int getPanelId() {
        return panelId;
    }

    @Override
    public boolean canAcceptDrop(DropCallback dragCallback, int x, int y, int xOffset,
            int yOffset, DragView dragView, Object dragInfo) {
        // Reports false even though acceptDrop reports true.
        return false;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    /**
     * 拖拽结束，完成重排并复位拖拽状态
     */
    @Override
    public void onDropped(View source, Object dragInfo, boolean dropSuccess, DragEvent dragEvent) {
        isDragging = false;

        touchDownPos[0] = 0;
        touchDownPos[1] = 0;

        // 动画实现
        finishReorder();
        startSettle();

        if (dragFromIndex != -1 && dragFromIndex != dropIndex) {
            dragFromIndex = -1;
        }

        targetIndex = -1;
        dropIndex = -1;

        touchMode = 0;

        if (draggedCard != null) {
            draggedCard = null;
        }

        // Drops the snapshot, so later drag-over events find no target until the next long press.
        if(cardBounds != null) {
            cardBounds.clear();
            cardBounds = null;
        }
    }

    /**
     * 重排结束，把被移动的view放到目标位置
     */
    public void finishReorder() {
        if (state == REORDER) {
            final View targetView = getChildAt(targetIndex);
            if (targetView != null) {
                // Moving the child changes the order onLayout uses, so the card takes its new slot
                // on the next layout pass.
                removeView(targetView);
                addView(targetView, dropIndex);

                selectedIndex = dropIndex;
            }

            // 动画展示完成
            pendingRemoval = true;
            isDragging = false;

            state = NORMAL;

            invalidate();
        }
    }

    @Override
    public void addView(View child) {
        // Every child must be a CardLayout, because layout, drawing and the touch code cast
        // children to it.
        if (!(child instanceof CardLayout)) { throw new IllegalArgumentException(
                "A Sense Workspace can only have CardLayout children."); }

        super.addView(child);

        // 加入处理拖拽事件，接收DropTarget接口的所有实现类
        if (child instanceof DropTarget) {
            dragController.addDropTarget((DropTarget)child, R.id.currentSelectedPicFrame);
        }
    }

    /**
     * 添加子view，并为子view提供拖拽事件的处理
     */
    @Override
    public void addView(View child, int index) {
        if (!(child instanceof CardLayout)) { throw new IllegalArgumentException(
                "A Sense Workspace can only have CardLayout children."); }

        super.addView(child, index);

        // 加入处理拖拽事件，接收DropTarget接口的所有实现类
        if (child instanceof DropTarget) {
            dragController.addDropTarget((DropTarget)child, R.id.currentSelectedPicFrame);
        }
    }

    /**
     * Get Card Bounds
     */
    public List getCardBounds() {
        List cardBounds = new ArrayList();
        
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final CardLayout card = (CardLayout)getChildAt(i);
            // GONE cards are skipped, just as they take no slot in onLayout, so list positions
            // match layout slots.
            if (card.getVisibility() != View.GONE) {
                cardBounds.add(new Rect(card.getLeft(), card.getTop(), card.getRight(), card.getBottom()));
            }
        }

        return cardBounds;
    }

    /**
     * Builds a cache of every card's bitmap.
     */
    public void buildCaches() {
        // Runs at the end of each layout pass while the state is NORMAL; each card builds its
        // cache only once.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ((CardLayout)getChildAt(i)).buildCache();
        }
    }

    private void revealDragged() {
        pendingRemoval = false;

        if (needsShow) {
            // Uses dropIndex, so it must run before onDropped resets that value to -1.
            getChildAt(dropIndex).setVisibility(View.VISIBLE);
            needsShow = false;
        }
    }

    /**
     * 重排动画结束后需要重新显示被拖拽的card
     */
    public void startSettle() {
        if (state == REORDER) {
            // Setting the start time to 350 makes the elapsed time roughly the whole uptime, so
            // any later REORDER draw ends at once.
            animStartTime = animDuration;
            needsShow = true;
        }

        touchMode = 0;

        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 画占位区域
        drawPlaceholders(canvas);

        // 计算动画时间
        long currentTime = 0;
        if (animStartTime == 0) {
            animStartTime = SystemClock.uptimeMillis();
        } else {
            // Elapsed time stays 0 on the draw that starts the clock, so each animation begins at
            // progress 0.
            currentTime = (int)(SystemClock.uptimeMillis() - animStartTime);
        }

        // 绘制子view
        switch (state) {
            case INSERT:
                drawInsertAnimation(canvas, currentTime);
                break;

            case REORDER:
                drawReorderAnimation(canvas, currentTime);
                break;

            case NORMAL:
                drawNormal(canvas);
                break;

            default:
                drawNormal(canvas);
                break;
        }
    }

    private void drawPlaceholders(Canvas canvas) {
        int row = 0;
        int column = 0;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        Rect rect = new Rect();

        for (int i = 0; i < totalCount; i++) {
            // Slot i uses five columns: slot 7 is row 1, column 2. Each base image carries its
            // slot number.
            row = i / 5;
            column = i % 5;

            left = (cardWidth + columnPadding) * column + leftMargin;
            top = topMargin + (cardHeight + rowPadding) * row;
            right = column * (cardWidth + columnPadding) + leftMargin + cardWidth;
            bottom = row * (cardHeight + rowPadding) + topMargin + cardHeight;

            rect.set(left, top, right, bottom);

            String num = String.valueOf(i + 1);
            // Measures only the first character when centring, so two-digit numbers are not
            // measured in full.
            int dec = (int)numberPaint.measureText(num, 0, 1);

            canvas.translate(rect.left, rect.top);

            baseDrawable.setBounds(0, 0, cardWidth, cardHeight);
            baseDrawable.draw(canvas);

            canvas.drawText(String.valueOf(i + 1), 
            		(cardWidth - dec) / 2, 
            		(rect.bottom - rect.top) / 2 + numberTextSize/3, 
            		numberPaint);

            canvas.translate(-rect.left, -rect.top);
        }
    }

    private void drawReorderAnimation(Canvas canvas, long animTime) {
        int childCount = getChildCount();

        int min = Math.min(targetIndex, dropIndex);
        int max = Math.max(targetIndex, dropIndex);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            int num = canvas.save();

            if (child.getVisibility() != View.VISIBLE) {
                // draw nothing
            } else if (state == REORDER && i >= min && i <= max) {
                RectF r = getAnimTargetRect(child, i);
                // Progress grows linearly from 0 to 1 over 350 ms and then stays at 1; lerp eases
                // it.
                float progress = (animTime >= animDuration) ? 1.0f : (float)animTime / animDuration;

                float left = lerp(child.getLeft(), r.left, progress);
                float top = lerp(child.getTop(), r.top, progress);

                canvas.save();
                canvas.translate(left, top);
                canvas.clipRect(0, 0, r.width(), r.height());
                // The card is drawn from its cache after the canvas is translated, so the moving
                // copy needs no new layout.
                drawCachedCard(child, canvas);
                canvas.restore();
            } else {
                super.drawChild(canvas, child, getDrawingTime());
            }

            canvas.restoreToCount(num);
        }

        // On the frame where time runs out, finishReorder moves the child and sets NORMAL, which
        // ends the animation.
        if (animTime >= animDuration) {
            // 动画结束
            finishReorder();
        }

        // Keeps asking for frames. Once the state is NORMAL, dispatchDraw takes the normal path.
        postInvalidate();
    }

    private RectF getAnimTargetRect(View child, int index) {
        RectF r = new RectF(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());

        View target = null;
        // The dragged card heads for dropIndex's slot. Every other card in the range moves one
        // slot toward targetIndex's side, to index + 1 when targetIndex > dropIndex and to index -
        // 1 otherwise.
        if (index == targetIndex) {
            target = getChildAt(dropIndex);
        } else {
            if (targetIndex > dropIndex) {
                target = getChildAt(index + 1);
            } else {
                target = getChildAt(index - 1);
            }
        }

        if (target != null) {
            r.left = target.getLeft();
            r.top = target.getTop();
            r.right = target.getRight();
            r.bottom = target.getBottom();
        }

        return r;
    }

    /**
     * Cubic ease-out: t becomes 1 - (1 - t)^3. For t = 0.5, f = 0.5 and t becomes 0.875, so a
     * value from 0 to 100 returns 87.5.
     */
    static float lerp(float v1, float v2, float t) {
        final float f = 1.0f - t;
        t = 1.0f - f * (f * f);
        return t * (v2 - v1) + v1;
    }

    /**
     * Draw a view as from the cache.
     */
    void drawCachedCard(View view, Canvas canvas) {
        Bitmap bitmap = null;
        
        try {
            // Exceptions and missing or recycled caches fall back to drawing the view directly.
            bitmap = view.getDrawingCache(true);
        } catch (Exception e) {
        }
        
        if (bitmap == null || bitmap.isRecycled()) {
            view.draw(canvas);
        } else {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    private void drawNormal(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    private void drawInsertAnimation(Canvas canvas, long animTime) {
        // Once 400 ms have passed, animStartCount moves past every child and the state returns to
        // NORMAL, so this frame already draws the final layout.
        if (animTime >= insertDuration) {
            animStartCount = getChildCount();
            state = NORMAL;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int num = canvas.save();

            if (state != INSERT) {
                if (getChildAt(i).getVisibility() == View.VISIBLE) {
                    super.drawChild(canvas, child, getDrawingTime());
                }
            } else {
                // Animates ids from the removed position up to the end of the following page; for
                // example, animStartCount 3 with itemsPerPage 10 covers ids 3 to 10.
                if (child.getId() >= animStartCount &&
                        child.getId() <= (animStartCount - (animStartCount % itemsPerPage) + itemsPerPage)) {
                    // plus Rect
                    RectF r = getNextSlotRect(child);
                    float progress = (animTime >= insertDuration) ?
                                                1.0f : (float)animTime / insertDuration;
 
                    // Slides from the slot after the card back to its own laid-out slot, filling
                    // the gap left by the removed card.
                    float left = lerp(r.left, child.getLeft(), progress);
                    float top = lerp(r.top, child.getTop(), progress);

                    canvas.save();
                    canvas.translate(left, top);
                    canvas.clipRect(0, 0, r.width(), r.height());
                    drawCachedCard(child, canvas);
                    canvas.restore();
                } else {
                    if (getChildAt(i).getVisibility() == View.VISIBLE) {
                        super.drawChild(canvas, child, getDrawingTime());
                    }
                }
            }

            canvas.restoreToCount(num);
        }

        postInvalidate();
    }

    private RectF getNextSlotRect(View child) {
        int nextId = indexOfChild(child) + 1;

        RectF r = null;

        // The slot after the child is the next child's rectangle when there is one. For the last
        // child it is computed instead: at a page boundary it starts at the child's right edge
        // with top 0; at a row boundary it sits at left 0 below the child; otherwise it is one
        // card width to the right.
        if (nextId < getChildCount()) {
            View nextChild = getChildAt(indexOfChild(child) + 1);
            r = new RectF(nextChild.getLeft(), nextChild.getTop(), nextChild.getRight(),
                    nextChild.getBottom());
        } else if (nextId % itemsPerPage == 0) {
            final int left = child.getRight();
            final int top = 0;

            r = new RectF(left, top, left + child.getWidth(), top + child.getHeight());
        } else if (nextId % columnCount == 0) {
            final int left = 0;
            final int top = child.getBottom();

            r = new RectF(left, top, left + child.getWidth(), top + child.getHeight());
        } else {
            final int left = child.getLeft();
            final int top = child.getTop();

            r = new RectF(left + child.getWidth(), top, left + child.getWidth() * 2, top
                    + child.getHeight());
        }

        return r;
    }

    /**
     * 获取每个card的宽度
     * 
     * @return
     */
    public int getCardWidth() {
        return cardWidth;
    }

    /**
     * 获取每个card的高度
     * 
     * @return
     */
    public int getCardHeight() {
        return cardHeight;
    }

    public void reload() {
        // Removes every card, then rebuilds metrics and cards from the same data source, so the
        // list is read again.
        removeAllViews();
        setData(dataSource);
    }
}
