package com.brirodor.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The letter index drawn down the right edge of a list: a touch on a letter jumps the list to the
 * first row of that section (the adapter's SectionIndexer).
 */
public class FastScrollIndexer {

    private final ListView listView;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SectionIndexer indexer;
    private boolean shown;
    private int width;
    private int height;

    public FastScrollIndexer(Context context, ListView listView) {
        this.listView = listView;
        this.density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setAdapter(ListAdapter adapter) {
        indexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    public void show() {
        shown = true;
        listView.invalidate();
    }

    public void hide() {
        shown = false;
        listView.invalidate();
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    private Object[] sections() {
        return indexer == null ? null : indexer.getSections();
    }

    private float stripLeft() {
        return width - 24 * density;
    }

    public void draw(Canvas canvas) {
        Object[] sections = sections();
        if (!shown || sections == null || sections.length == 0) {
            return;
        }
        float step = (float) height / sections.length;
        float x = (stripLeft() + width) / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), x, step * i + (step + paint.getTextSize()) / 2, paint);
        }
    }

    /**
     * Takes a touch inside the index strip and moves the list to the touched section.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = sections();
        if (!shown || sections == null || sections.length == 0 || ev.getX() < stripLeft() || height == 0) {
            return false;
        }
        int section = (int) (ev.getY() * sections.length / height);
        section = Math.max(0, Math.min(section, sections.length - 1));
        listView.setSelection(indexer.getPositionForSection(section));
        return true;
    }
}
