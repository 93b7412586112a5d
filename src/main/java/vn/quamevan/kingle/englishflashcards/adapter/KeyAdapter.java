/*
 * Shows each character of a string as a tappable key tile, so an adapter position equals that
 * character's index in the string. A tap asks the ItemClickListener whether the key is right. A
 * right key is hidden and made unclickable; a wrong one stays and flashes red for 400 ms. The
 * hidden or shown state lives on the holder's views, since onBindViewHolder only sets the text.
 */
package vn.quamevan.kingle.englishflashcards.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.quamevan.kingle.englishflashcards.R;

public class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.ViewHolder> {
    private String dataSet;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    // data is passed into the constructor
    public KeyAdapter(Context context, String dataSet) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
    }
    /**
     * Sets the red background now and posts a reset to blue 400 ms later. The Handler is tied to
     * the calling thread's looper, which is the main thread when this is called from a click.
     */
    private void doShowEffect(final TextView tvKey){
        tvKey.setBackgroundResource(R.drawable.sh_rec_red_radius_5dp);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvKey.setBackgroundResource(R.drawable.sh_rec_blue_radius_5dp);
            }
        },400);
    }
    @Override
    public int getItemCount() {
        // One tile per char, so an empty string gives no tiles.
        return dataSet.length();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvKey.setText(String.valueOf(dataSet.charAt(position)));
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_key, parent, false);
        return new ViewHolder(view);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvKey;

        public ViewHolder(View itemView) {
            super(itemView);
            tvKey = itemView.findViewById(R.id.tv_key);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps do nothing.
            if (mClickListener != null) {
                boolean isCorrect=mClickListener.onItemClick(view, getAdapterPosition());
                if(isCorrect){
                    // INVISIBLE keeps the tile's space, so the other keys don't shift when one
                    // disappears.
                    tvKey.setVisibility(View.INVISIBLE);
                    tvKey.requestLayout();
                    itemView.setClickable(false);
                }else {
                    tvKey.setVisibility(View.VISIBLE);
                    itemView.setClickable(true);
                    doShowEffect(tvKey);
                }
            }
        }
    }


    public interface ItemClickListener {
        boolean onItemClick(View view, int position);
    }
}
