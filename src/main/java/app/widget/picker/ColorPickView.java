/*
 * Shows a horizontal row of round colour swatches read from a palette resource and reports which
 * one is picked. The adapter holds the selected colour. Each swatch tap goes through the holder to
 * the adapter's onColorPicked, which stores the colour, rebinds every row and forwards the colour
 * to the outer listener with needSave true. setColor takes the same path with needSave false, but
 * only for colours found in the palette. Each swatch image is a state list that shows a coloured
 * ring when the view is selected and a white ring otherwise.
 */
package app.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;

import app.util.ui.DisplayUtils;
import app.widget.model.WidgetConfig;

public class ColorPickView extends ConstraintLayout implements PickerView {

    /**
     * Holds the colour it was last bound to, so a click reports the colour of the current position
     * even after the view is recycled.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView swatch;
        public int color;

        public ColorViewHolder(View v, final OnColorPickListener listener) {
            super(v);
            swatch = (ImageView) v;
            // A user tap always reports needSave true; the listener passed in by the adapter is
            // the adapter itself.
            v.setOnClickListener(clickedView -> {
                if (listener != null) {
                    listener.onColorPicked(color, true);
                }
            });
        }
    }

    /**
     * Uses the raw Adapter type, so onBindViewHolder has to cast the holder it receives to
     * ColorViewHolder.
     */
    public static class ColorAdapter extends RecyclerView.Adapter implements OnColorPickListener {

        public OnColorPickListener listener;
        public int[] colors;
        /**
         * Compared by value in onBindViewHolder, so if the palette holds a colour twice, both
         * swatches show as selected.
         */
        public int selectedColor;

        public ColorAdapter(Context context) {
            colors = context.getResources().getIntArray(R.array.mw_color_pick_palette);
            // The palette resource must have at least one entry, because the first entry is read
            // as the initial selection.
            selectedColor = colors[0];
        }

        @Override
        public void onColorPicked(int color, boolean needSave) {
            selectedColor = color;
            // A full rebind is needed so that the old swatch loses its selected state and the new
            // one gains it.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onColorPicked(color, needSave);
            }
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ColorViewHolder viewHolder = (ColorViewHolder) holder;

            int color = colors[position];
            viewHolder.color = color;
            viewHolder.swatch.setImageDrawable(createColorDrawable(viewHolder.itemView.getContext(), color));
            // The selected state is what makes the StateListDrawable switch to the bordered
            // swatch.
            viewHolder.swatch.setSelected(selectedColor == color);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            ImageView view = new ImageView(context);
            // Adds 6dp of right padding only, which spaces the swatches along the horizontal list.
            int padding = DisplayUtils.dpToPx(parent.getContext(), 6);
            view.setPadding(0, 0, padding, 0);
            return new ColorViewHolder(view, this);
        }
    }

    public ColorAdapter adapter;

    @Override
    public View getView() {
        return this;
    }


    public ColorPickView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.mw_color_pick_view, this);
        adapter = new ColorAdapter(context);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does a linear search of the palette; a colour not in the palette is ignored and the current
     * selection stays. A match is reported with needSave false.
     */
    public void setColor(int color) {
        for (int paletteColor : adapter.colors) {
            if (paletteColor == color) {
                adapter.onColorPicked(paletteColor, false);
                break;
            }
        }
    }

    public void setOnColorPickListener(OnColorPickListener listener) {
        adapter.listener = listener;
    }


    /**
     * A StateListDrawable uses the first state set that matches, so the selected entry must be
     * added before the empty set, which matches every state.
     */
    public static Drawable createColorDrawable(Context context,
                                               int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, createSwatchDrawable(context, color, true));
        drawable.addState(new int[0], createSwatchDrawable(context, color, false));
        return drawable;
    }

    /**
     * Builds two layers with the same oval shape: an outline ring at a 28dp intrinsic size, and an
     * inner shape inset inside it.
     */
    public static Drawable createSwatchDrawable(Context context,
                                                int color, boolean border) {
        OvalShape shape = new OvalShape();
        ShapeDrawable oval = new ShapeDrawable();
        int size = DisplayUtils.dpToPx(context, 28);
        oval.setIntrinsicWidth(size);
        oval.setIntrinsicHeight(size);
        oval.setShape(shape);

        int strokeWidth = DisplayUtils.dpToPx(context, 0.96f);
        Paint paint = oval.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Ring colour: a selected swatch gets its own colour, or light grey for white; an
        // unselected swatch gets a white ring.
        if (color == Color.WHITE) {
            paint.setColor(border ? 0xffd3d3d3 : Color.WHITE);
        } else {
            paint.setColor(border ? color : Color.WHITE);
        }

        ShapeDrawable fill = new ShapeDrawable();
        fill.setShape(shape);
        Paint fillPaint = fill.getPaint();
        // white is drawn as a grey ring so it stays visible
        if (color == Color.WHITE) {
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 0.48f));
            fillPaint.setColor(0xffd3d3d3);
        } else {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(color);
        }

        LayerDrawable ld = new LayerDrawable(new Drawable[]{oval, fill});

        // The stroke is centred on the oval outline, so the ring is inset by the stroke width to
        // keep it inside the bounds. For example, with a 3px stroke and a 6px fillInset, the ring
        // sits 3px inside each edge and the fill 9px inside.
        ld.setLayerInset(0, strokeWidth, strokeWidth,
                strokeWidth, strokeWidth);
        int fillInset = DisplayUtils.dpToPx(context, 2);
        ld.setLayerInset(1,
                fillInset + strokeWidth, fillInset + strokeWidth, fillInset + strokeWidth, fillInset + strokeWidth);
        return ld;
    }


    /**
     * needSave is true for user taps and false when the colour is set from code.
     */
    public interface OnColorPickListener {
        void onColorPicked(int color, boolean needSave);
    }


    @Override
    public void bindData(WidgetConfig widgetConfig) {

    }
}
