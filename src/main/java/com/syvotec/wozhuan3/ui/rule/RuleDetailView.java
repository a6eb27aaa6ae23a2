/*
 * Compound view that inflates the rule_detail layout into itself and exposes its title image and
 * three text views through getters for callers to fill. It saves and restores its state as one
 * unit. Child views are frozen and thawed only at this view's level, while the image resource id
 * and the three texts travel together in a RuleDetailState parcel. The id is saved from
 * titleImageResId, so it survives only when it was set through setIvTitleImageResId.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirodor.wozhuans.R;

public class RuleDetailView extends LinearLayout {
    /**
     * Stays 0 until setIvTitleImageResId is called, and that 0 is what gets saved and restored.
     */
    private int titleImageResId;

    TextView tvRuleDesc;
    TextView tvRuleImageText;
    TextView tvRuleFromTo;

    ImageView ivTitleImage;

    public RuleDetailView(Context context) {
        super(context);
        initViews(context);
    }

    public RuleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RuleDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        final String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(infService);
        // Attaching to this makes the layout's views children of this LinearLayout, so the
        // findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.rule_detail, this, true);

        tvRuleDesc = findViewById(R.id.tvRuleDesc);
        tvRuleFromTo = findViewById(R.id.tvRuleFromTo);
        tvRuleImageText = findViewById(R.id.tvRuleImageText);
        ivTitleImage = findViewById(R.id.ivTitleImage);

        afterInflate();

    }

    private void afterInflate() {

    }

    public ImageView getIvTitleImage() {
        return ivTitleImage;
    }

    public TextView getTvRuleDesc() {
        return tvRuleDesc;
    }

    public TextView getTvRuleFromTo() {
        return tvRuleFromTo;
    }

    public TextView getTvRuleImageText() {
        return tvRuleImageText;
    }

    /**
     * Thaws only this view's own state and skips its children. The child text views therefore do
     * not apply saved state of their own over the values onRestoreInstanceState sets, and several
     * instances of this view with equal child ids do not share saved entries.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Pairs with the restore above: children are not saved one by one, and their texts are
     * captured in onSaveInstanceState instead.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    public void setIvTitleImageResId(int resId) {
        this.titleImageResId = resId;
        ivTitleImage.setImageResource(resId);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // getText().toString() stores plain strings, so any styling spans on the texts are not
        // kept.
        return new RuleDetailState(superState, titleImageResId, tvRuleDesc.getText().toString(),
                tvRuleImageText.getText().toString(), tvRuleFromTo.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        RuleDetailState ss = (RuleDetailState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setIvTitleImageResId(ss.getImageResId());
        tvRuleDesc.setText(ss.getDesc());
        tvRuleImageText.setText(ss.getImageText());
        tvRuleFromTo.setText(ss.getFromTo());
    }

    protected static class RuleDetailState extends BaseSavedState {
        private final int imageResId;
        private final String desc;

        private final String imageText;
        private final String fromToText;

        private RuleDetailState(Parcelable superState, int imageResId, String desc, String imageText, String fromToText) {
            super(superState);
            this.imageResId = imageResId;
            this.desc = desc;
            this.imageText = imageText;
            this.fromToText = fromToText;
        }

        /**
         * Parcelable needs this field to rebuild the state from a parcel; it goes through the
         * private Parcel constructor.
         */
        public static final Parcelable.Creator<RuleDetailState> CREATOR =
            new Parcelable.Creator<RuleDetailState>() {
                public RuleDetailState createFromParcel(Parcel in) {
                    return new RuleDetailState(in);
                }

                public RuleDetailState[] newArray(int size) {
                    return new RuleDetailState[size];
                }
            };

            /**
             * Reads the super state, then an int and three strings, in exactly the order
             * writeToParcel writes them. Changing one order without the other mixes up the values.
             */
            private RuleDetailState(Parcel in) {
                super(in);
                imageResId = in.readInt();
                desc = in.readString();
                imageText = in.readString();
                fromToText = in.readString();
            }

            public int getImageResId() {
                return imageResId;
            }

            public String getDesc() {
                return desc;
            }

            public String getImageText() {
                return imageText;
            }
            public String getFromTo() {return fromToText;}

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                super.writeToParcel(dest, flags);
                dest.writeInt(imageResId);
                dest.writeString(desc);
                dest.writeString(imageText);
                dest.writeString(fromToText);
            }
    }
}
