/*
 * Grid layout manager that picks a column count whose item width comes closest to a reference
 * width from DisplayUtils. Attaching stores a weak reference to the RecyclerView and recomputes
 * from the constructor's span count. If the view has not been laid out yet, a one-shot global
 * layout listener repeats the computation after layout. Detaching clears the reference, so a later
 * computation keeps the count it is given.
 */
package com.mivorio.dev660523.app833436;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	private static final int MAX_TILES = 9;
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
	/**
	 * Mirrors the last value passed to setSpanCount.
	 */
	protected int spanCount;
	/**
	 * Seeds each recomputation, so a repeated attach starts from the starting span count.
	 */
	private final int startSpanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		startSpanCount = spanCount;
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerViewRef = new WeakReference<RecyclerView>(view);
		setSpanCount(computeSpanCount(startSpanCount));
	}
	
	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	protected final int computeSpanCount(int currentSpanCount) {
		RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			// The recyclerView has been detached.
			return currentSpanCount;
		}
		int recyclerViewWidth = recyclerView.getWidth();
		if (recyclerViewWidth == 0) {
			// We need the parent view to be laid out to compute the span count.
			ViewTreeObserver observer = recyclerView.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
			// For now, return the default span count, until layout is complete.
			return currentSpanCount;
		}
		
        Context context = recyclerView.getContext();
        
        if (!DisplayUtils.isAdaptiveLayout(context)) {
            return currentSpanCount;
        }
		
        // Example: reference width 1000 and a start of 2 give a target of 500. On a 1600 px view,
        // 2 columns give 800 (off by 300), 3 give 533 (off by 33) and 4 give 400 (off by 100,
        // worse than the last), so the loop stops and returns 3. At most MAX_TILES counts are
        // tried, from currentSpanCount to currentSpanCount + 8.
        int defaultWidth = DisplayUtils.getReferenceWidth(context) / currentSpanCount;
		int bestSpanCount = currentSpanCount;
        int bestDiff = Integer.MAX_VALUE;
        int lastDiff = bestDiff;
        // Try increasing span counts until the item width stops getting closer to the default width.
        for (int i = 0 ; i < MAX_TILES ; i++) {
        	int adjustedSpanCount = currentSpanCount + i;
        	int diff = Math.abs(recyclerViewWidth / adjustedSpanCount - defaultWidth);
            if (diff < bestDiff) {
        		bestDiff = diff;
        		bestSpanCount = adjustedSpanCount;
        	} else if (diff > lastDiff) {
        		break;
        	}
        	lastDiff = diff;
        }
        return bestSpanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
			// The listener removes itself first, so it runs only on the first layout pass after it
			// is added; the older removal method is used below API 16.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
        	((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(startSpanCount));
        }
    }
}
