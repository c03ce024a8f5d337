/*
 * Shows a column of text items in a ScrollView sized to visibleItems rows and keeps the scroll
 * snapped so one item sits in the middle row. A scrollRunnable started in the constructor posts
 * itself again every tick and does all the work. On each tick it checks whether the scroll rests
 * on an item boundary, counts how long it stays there before it selects that item and notifies
 * listeners, and eases the scroll towards a requested targetIndex or the nearest boundary. Callers
 * set the target through smoothScrollToItem, scrollToItem or a tap on an item, and read the result
 * with getSelectedItemIndex.
 */
package com.norvitec.taghvim.aseman.pages.pages.dialog.pickers.time.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.belnetro.util.ViewUtil;

public final class WheelView
extends ScrollView {
    private int selectedIndex = 0;
    /**
     * Item the loop is driving towards, or -1 to snap to the nearest boundary; it is cleared once
     * that item is selected.
     */
    private int targetIndex = -1;
    /**
     * While false the runnable posts itself again every 3 ms; setting it true ends the loop after
     * the current tick.
     */
    public boolean stopped = false;
    private LinearLayout itemsLayout;
    private int itemHeight;
    /**
     * True between a move event and an up event, so the loop leaves the scroll alone while a
     * finger drags it.
     */
    private boolean touching = false;
    private boolean instantScroll = false;
    /**
     * candidateIndex is the boundary the scroll last rested on and candidateCount the ticks spent
     * there; a count of -1 means that index has already been selected and announced.
     */
    private int candidateIndex = -1;
    private int candidateCount = -1;
    private final Handler handler = new Handler();
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!WheelView.this.touching || WheelView.this.targetIndex != -1) {
                int settledIndex = -1;
                int scroll = WheelView.this.getScrollY();
                // remainder first becomes the boundary at or below the scroll, then the one above
                // it, and a scroll within 2 pixels of either counts as resting there; with
                // itemHeight 40 and scroll 81, 81 - 80 = 1 gives index 2.
                int remainder = scroll % itemHeight;
                remainder = scroll - remainder;
                if (Math.abs((double) scroll - (double) remainder) <= 2) {
                    settledIndex = remainder / WheelView.this.itemHeight;
                }
                remainder = remainder + WheelView.this.itemHeight;
                if (Math.abs((double) scroll - (double) remainder) <= 2) {
                    settledIndex = remainder / WheelView.this.itemHeight;
                }
                // an item becomes selected once the scroll has rested on it for 15 ticks
                if (settledIndex != -1) {
                    if (WheelView.this.candidateIndex != settledIndex) {
                        WheelView.this.candidateIndex = settledIndex;
                        WheelView.this.candidateCount = 0;
                    }
                    // A target on the item already selected is reached without a new rest.
                    if (WheelView.this.candidateCount == -1) {
                        WheelView.this.setSelectedItem(settledIndex);
                    }
                    if (WheelView.this.candidateCount == 15) {
                        WheelView.this.candidateCount = -1;
                        WheelView.this.setSelectedItem(settledIndex);
                        if (WheelView.this.selectionListeners != null) {
                            for (ItemSelectedListener listener : WheelView.this.selectionListeners) {
                                listener.onItemSelected();
                            }
                        }
                    }
                    if (WheelView.this.candidateCount != -1) {
                        WheelView.this.candidateCount++;
                    }
                }
                // The target is the requested item, or else whichever neighbouring boundary is
                // closer, with an exact tie rounding up to the next index; with itemHeight 40 and
                // scroll 97, 17 < 23 gives target 80.
                int currentScroll = WheelView.this.getScrollY();
                int targetScroll;
                boolean smooth = true;
                if (WheelView.this.targetIndex != -1) {
                    targetScroll = WheelView.this.targetIndex * WheelView.this.itemHeight;
                    if (WheelView.this.instantScroll) {
                        WheelView.this.scrollTo(0, targetScroll);
                        smooth = false;
                    }
                } else if (currentScroll % WheelView.this.itemHeight < WheelView.this.itemHeight - currentScroll % WheelView.this.itemHeight) {
                    targetScroll = currentScroll - currentScroll % WheelView.this.itemHeight;
                } else {
                    targetScroll = currentScroll - currentScroll % WheelView.this.itemHeight + WheelView.this.itemHeight;
                }
                // move halfway towards the snapped position on each tick
                if (smooth && Math.abs((double) currentScroll - (double) targetScroll) > 1) {
                    // Integer halving from 97 towards 80 gives 88, 84, 82, 81; at 81 the 1-pixel
                    // gap ends the easing, and the 2-pixel rest check still accepts it.
                    WheelView.this.scrollTo(0, (currentScroll + targetScroll) / 2);
                }
            }
            if (!WheelView.this.stopped) {
                WheelView.this.handler.postDelayed(WheelView.this.scrollRunnable, 3);
            }

        }
    };
    private int visibleItems = 3;
    private ArrayList<TextView> itemViews;
    private ArrayList<ItemSelectedListener> selectionListeners;
    private int textColor;
    private double textSize;
    private Typeface typeface;

    public WheelView(final Context context, int w, int h) {
        super(context);
        this.itemHeight = h;
        this.setLayoutParams(new FrameLayout.LayoutParams(w, h * this.visibleItems));
        // These setters run before itemViews exists, which is why each one null-checks the list;
        // here they only seed the style that addItem uses.
        this.setTextSize(15.0);
        this.setTextFont(ViewUtil.getIranSansFont());
        this.setTextColor(-16777216);
        ViewUtil.disableScrollBars(this);
        this.itemsLayout = ViewUtil.createCenteredColumn(-1, -2);
        LinearLayout mainLayout2 = ViewUtil.createCenteredColumn(-1, -2);
        // For 3 visible rows each spacer is one itemHeight tall, so scrollY = index * itemHeight
        // puts that item in the middle row and lets the first and last items reach it.
        mainLayout2.addView(ViewUtil.createSpacer(-1, itemHeight * ((visibleItems - 1) / 2)));
        mainLayout2.addView(this.itemsLayout);
        mainLayout2.addView(ViewUtil.createSpacer(-1, itemHeight * (visibleItems / 2)));
        this.setPadding(0, 0, 0, 0);
        this.addView(mainLayout2);
        this.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {
                // Action 2 is MotionEvent.ACTION_MOVE and 1 is ACTION_UP; returning false leaves
                // normal ScrollView scrolling intact.
                if (event.getAction() == 2) {
                    WheelView.this.touching = true;
                }
                if (event.getAction() == 1) {
                    WheelView.this.touching = false;
                }
                return false;
            }
        });
        this.itemViews = new ArrayList();
        this.handler.post(this.scrollRunnable);
    }
    /**
     * Clearing the target here ends a scroll request: once the loop settles on the requested
     * index, it falls back to nearest-boundary snapping.
     */
    private void setSelectedItem(int index) {
        this.selectedIndex = index;
        if (this.targetIndex == this.selectedIndex) {
            this.targetIndex = -1;
            this.instantScroll = false;
        }
    }
    public final void smoothScrollToItem(int index) {
        this.targetIndex = index;
        this.instantScroll = false;
    }
    public final void addSelectionListener(ItemSelectedListener listener) {
        if (this.selectionListeners == null) {
            this.selectionListeners = new ArrayList();
        }
        this.selectionListeners.add(listener);
    }
    /**
     * Each item is itemHeight tall and uses the current text settings. Its index is the list size
     * before adding, so tapping it scrolls that item to the middle.
     */
    public final void addItem(String text) {
        TextView textView = ViewUtil.createTextView(text, -1, itemHeight, textSize, typeface, textColor, Gravity.CENTER);
        final int index = itemViews.size();
        textView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                WheelView.this.smoothScrollToItem(index);
            }
        });
        this.itemViews.add(textView);
        this.itemsLayout.addView(textView);
    }
    /**
     * Unlike smoothScrollToItem, the next tick jumps straight to the item; selection still waits
     * for the usual rest count.
     */
    public final void scrollToItem(int index) {
        this.targetIndex = index;
        this.instantScroll = true;
    }
    public final int getSelectedItemIndex() {
        return this.selectedIndex;
    }
    public final void setTextColor(int color) {
        this.textColor = color;
        if (this.itemViews != null) {
            for (TextView textView : this.itemViews) {
                textView.setTextColor(color);
            }
        }
    }
    public final void setTextFont(Typeface tf) {
        this.typeface = tf;
        if (this.itemViews != null) {
            for (TextView textView : this.itemViews) {
                textView.setTypeface(tf);
            }
        }
    }
    public final void setTextSize(double size) {
        this.textSize = size;
        if (this.itemViews != null) {
            for (TextView textView : this.itemViews) {
                textView.setTextSize((float)textSize);
            }
        }
    }
    public static interface ItemSelectedListener {
        public abstract void onItemSelected();
    }

}
