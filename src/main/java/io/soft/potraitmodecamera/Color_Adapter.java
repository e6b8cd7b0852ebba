/*
 * Shows one square swatch for each entry of the colour array. A tap writes that colour straight
 * into ColorContrast's static views, and ColorContrast.boolcheck decides whether the text or its
 * background frame gets it. Each tap also sets the static textAlpha to the kind just changed, so
 * textAlpha is shared across every adapter instance.
 */
package io.soft.potraitmodecamera;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The colour swatches of the text dialog: a tap colours the text, or its background while
 * ColorContrast.boolcheck is set.
 */
public class Color_Adapter extends RecyclerView.Adapter<Color_Adapter.ViewHolder> {

    /**
     * True once a text colour was picked last, false once a background colour was.
     */
    public static boolean textAlpha;

    private final Context context;
    private final int[] colors;

    public Color_Adapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 40 dp turned into pixels, for example 40 × 2.0 = 80 px on a screen of density 2.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        View swatch = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // These margins are raw pixels, not dp, so the gap looks narrower on denser screens.
        params.setMargins(4, 4, 4, 4);
        swatch.setLayoutParams(params);
        return new ViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A swatch has only its background colour, so a holder that is reused just takes the new
        // position's colour.
        holder.itemView.setBackgroundColor(colors[position]);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder. getAdapterPosition is read at tap time, so a
            // recycled holder picks the colour it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int color = colors[getAdapterPosition()];
                    if (ColorContrast.boolcheck) {
                        ColorContrast.Text_bg_fl.setBackgroundColor(color);
                        textAlpha = false;
                    } else {
                        ColorContrast.Dialog_Text.setTextColor(color);
                        textAlpha = true;
                    }
                }
            });
        }
    }
}
