/*
 * A ListView that draws a FastScrollIndexer over itself and gives that indexer first claim on
 * touches. setFastScrollEnabled creates or drops the indexer. draw, onSizeChanged, onTouchEvent
 * and setAdapter forward to it whenever it exists. A fling shows the indexer, and touches it does
 * not consume fall through to normal list scrolling.
 */
package com.brirodor.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView
{
    // No initializers: the ListView constructor may already have enabled fast scroll from the layout.
    private boolean m_isFastScrollEnabled;
    private FastScrollIndexer m_indexer;
    private GestureDetector m_gestureDetector;

    public IndexableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public IndexableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IndexableListView(Context context)
    {
        super(context);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The indexer is painted after the list, so it sits on top of the rows.
        super.draw(canvas);

        if (m_indexer != null) {
            m_indexer.draw(canvas);
        }
    }

    @Override
    public boolean isFastScrollEnabled()
    {
        // Reports this class's own flag, not the platform fast scroller's state.
        return m_isFastScrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch sequence to this view's onTouchEvent rather than to its
        // child rows.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (m_indexer != null) {
            m_indexer.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // The indexer sees each event first. When it consumes one, neither the gesture detector
        // nor the list receives it.
        if (m_indexer != null && m_indexer.onTouchEvent(ev)) {
            return true;
        }

        // The detector is created on the first touch that reaches this point and reused
        // afterwards.
        if (m_gestureDetector == null) {
            m_gestureDetector = new GestureDetector(getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                               float velocityY)
                        {
                            if (m_indexer != null) {
                                m_indexer.show();
                            }
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                    });
        }

        m_gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);

        if (m_indexer != null) {
            // Only an indexer that exists at this moment receives the adapter. One created later
            // by setFastScrollEnabled is not given it here.
            m_indexer.setAdapter(adapter);
        }
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // super.setFastScrollEnabled is not called, so this method leaves the platform fast
        // scroller untouched.
        m_isFastScrollEnabled = enabled;

        if (m_isFastScrollEnabled) {
            if (m_indexer == null) {
                m_indexer = new FastScrollIndexer(getContext(), this);
            }
        } else {
            if (m_indexer != null) {
                // Disabling hides and drops the indexer; enabling again builds a new one.
                m_indexer.hide();
                m_indexer = null;
            }
        }

        if (m_indexer != null) {
            // Every call that leaves an indexer in place shows it, including a repeated enable.
            m_indexer.show();
        }
    }
}
