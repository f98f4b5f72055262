/*
 * Sizes an ImageView to its drawable's intrinsic aspect ratio, and can cap that size at a fraction
 * of a chosen ancestor's size. The constructor reads the adjust flags, the ancestor id and the
 * ratios from XML attributes once. onMeasure subtracts padding from the offered sizes, shrinks
 * them to the ancestor's scaled size when configured, then turns the drawable's proportions into
 * EXACTLY specs for ImageView.onMeasure. Without a drawable, an adjust flag or an intrinsic size,
 * the incoming specs pass through unchanged.
 */
package com.mivorio.dev660523.app833436;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean adjustWidth;
    private final boolean adjustHeight;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // adjust is a bit set: 0x1 turns on adjustWidth and 0x2 turns on adjustHeight. Both may be
        // set.
        adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 0x0001) == 0x0001;
        adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 0x0002) == 0x0002;
        // -1 turns the ancestor cap off, and so does leaving both ratios at their default of 1.
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        final int xPadding = getPaddingLeft() + getPaddingRight();
        final int yPadding = getPaddingTop() + getPaddingBottom();
        
        double realViewWidth = MeasureSpec.getSize(widthMeasureSpec) - xPadding;
        double realViewHeight = MeasureSpec.getSize(heightMeasureSpec) - yPadding;
        
        if (parentId != -1 && (widthRatio != 1d || heightRatio != 1d)) {
            View parent = (View)getParent();
            // Climbs one parent at a time and stops at the first ancestor with the id; if none
            // matches, the sizes stay uncapped.
            while (parent != null) {
                if (parent.getId() == parentId) {
                    ViewGroup.LayoutParams lp = parent.getLayoutParams();
                    if (lp != null) {
                        double parentTrueWidth;
                        // A positive layout-param size is a fixed pixel size; MATCH_PARENT,
                        // WRAP_CONTENT or 0 fall back to the ancestor's last measured size.
                        // Example: lp.width 800, widthRatio 0.5 and xPadding 20 give 380, so an
                        // offered width of 600 (580 after padding) drops to 380.
                        if (lp.width > 0) {
                            parentTrueWidth = lp.width * widthRatio - xPadding;
                        } else {
                            parentTrueWidth = parent.getMeasuredWidth() * widthRatio - xPadding;
                        }
                        double parentTrueHeight;
                        if (lp.height > 0) {
                            parentTrueHeight = lp.height * heightRatio - yPadding;
                        } else {
                            parentTrueHeight = parent.getMeasuredHeight() * heightRatio - yPadding;
                        }
                        // The cap only shrinks sizes, and a non-positive scaled size is ignored.
                        if (parentTrueWidth > 0 && realViewWidth > parentTrueWidth) {
                            realViewWidth = parentTrueWidth;
                        }
                        if (parentTrueHeight > 0 && realViewHeight > parentTrueHeight) {
                            realViewHeight = parentTrueHeight;
                        }
                    }
                    break;
                } else {
                    parent = (View)parent.getParent();
                }
            }
        }
        
        final Drawable d = getDrawable();
        if (d != null)
        {
            if (adjustWidth && adjustHeight) {
    	    	final double intrinsicWidth = d.getIntrinsicWidth();
    	    	final double intrinsicHeight = d.getIntrinsicHeight();
    	        // Example: a 200x100 drawable in 380x300 gives scales 1.9 and 3.0. The smaller one
    	        // wins, giving 380x190 plus padding, so the image fits both ways undistorted.
    	        // Adding 0.5 before the int cast rounds to the nearest pixel. Drawables without an
    	        // intrinsic size report -1 and fall through to plain measuring.
    	        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
    	            double widthScale = Math.abs(realViewWidth / intrinsicWidth);
    	            double heightScale = Math.abs(realViewHeight / intrinsicHeight);
    	            // An unspecified height (a vertically scrolling parent) leaves the width alone to
    	            // bound the scale.
    	            double scale = heightMode == MeasureSpec.UNSPECIFIED ? widthScale : Math.min(widthScale, heightScale);
    		        super.onMeasure(MeasureSpec.makeMeasureSpec((int)(intrinsicWidth * scale + 0.5) + xPadding, MeasureSpec.EXACTLY),
    		        		MeasureSpec.makeMeasureSpec((int)(intrinsicHeight * scale + 0.5) + yPadding, MeasureSpec.EXACTLY));
    	        } else {
    	        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	        }
            } else if (adjustWidth) {
    	    	final double intrinsicWidth = d.getIntrinsicWidth();
    	        // Derives only the height, as width * intrinsicHeight / intrinsicWidth. The width
    	        // spec passes through unchanged, so an ancestor cap here shortens just the height.
    	        // Example: 380 wide with a 200x100 drawable gives 190 plus vertical padding.
    	        if (intrinsicWidth > 0) {
    	            int heightSize = (int)(realViewWidth * d.getIntrinsicHeight() / intrinsicWidth + 0.5);
    	            heightSize += yPadding;
        	        super.onMeasure(widthMeasureSpec,
    	        		MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    	        } else {
    	        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	        }
            } else if (adjustHeight) {
    	    	final double intrinsicHeight = d.getIntrinsicHeight();
    	        // Mirror of the branch above: the width comes from the available height, and the
    	        // height spec passes through.
    	        if (intrinsicHeight > 0) {
    	            int widthSize = (int)(realViewHeight * d.getIntrinsicWidth() / intrinsicHeight + 0.5);
    	            widthSize += xPadding;
    		        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
    	        		heightMeasureSpec);
    	        } else {
    	        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	        }
            } else {
            	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
