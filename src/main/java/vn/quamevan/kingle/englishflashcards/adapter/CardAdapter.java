/*
 * Feeds flashcard views for a list of Entry objects to an AdapterView, recycling each inflated
 * card through a ViewHolder kept in the view's tag. Every getView call does four things: it fills
 * the meaning text by app language, loads the word image, starts an audio download when the file
 * is missing, and sets the favourite and status icons. Tapping the heart calls onClickFav, flips
 * the entry's favourite flag, writes the change to BookMarkDB and redraws the icon. The entries
 * field is the list that getCount, getItem and getView read, so setEntries can swap in a new list.
 */
package vn.quamevan.kingle.englishflashcards.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.common.DownloadAudio;
import vn.quamevan.kingle.englishflashcards.common.FileManager;
import vn.quamevan.kingle.englishflashcards.common.HandleShowImage;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;
import vn.quamevan.kingle.englishflashcards.widgets.ResizableImageView;

public class CardAdapter extends ArrayAdapter<Entry> {
    private static final String TAG = "CardAdapter";
    private Activity activity;
    /**
     * The list the overrides below read from. setEntries replaces only this field, not the list
     * handed to super at construction, which is why getCount and getItem are overridden.
     */
    private ArrayList<Entry> entries;
    private DisplayImageOptions optionsImage = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_image).showImageOnLoading(R.drawable.ic_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    private OnClickItemCard onClickItemCard;

    public CardAdapter(Activity activity, ArrayList<Entry> entries, OnClickItemCard onClickItemCard) {
        super(activity, R.layout.card_item, entries);
        this.activity = activity;
        this.entries = entries;
        this.onClickItemCard = onClickItemCard;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled card is available. A new card is then inflated and
        // its child views are looked up once and cached in the tag; otherwise the cached holder is
        // reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.card_item, parent, false);
            holder = new ViewHolder();
            holder.card_view = convertView.findViewById(R.id.card_view);
            holder.tv_mean = convertView.findViewById(R.id.tv_mean);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            holder.view_check = convertView.findViewById(R.id.view_check);
            holder.iv_favorite = convertView.findViewById(R.id.iv_favorite);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Entry entry = entries.get(position);
        if (UtilLanguage.isVietnamese(getContext())) {
            holder.tv_mean.setText(entry.getMeanVi());
        } else {
            // Precondition: getMeanVi() must contain ':', because indexOf otherwise returns -1 and
            // substring(0, -1) throws. The text before the first colon is joined to the English
            // meaning, so meanVi "(n): ..." with mean "a pet" gives "(n) a pet".
            holder.tv_mean.setText(entry.getMeanVi().substring(0, entry.getMeanVi().indexOf(':')) + " " + entry.getMean());
        }

        HandleShowImage.showImageWord(activity, entry, holder.iv_image);
        startDownloadAudio(entry);
        // The listener is set again on every bind because a recycled card may have been bound to
        // another position.
        holder.iv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Favorite clicked");
                addFavorite(holder.iv_favorite, position);
            }
        });
        updateFavUI(holder.iv_favorite, position);
        // Unknown takes precedence over known. An entry with neither flag shows the new-word icon.
        if (entry.isUnknown())
            holder.iv_status.setImageResource(R.drawable.icon_unknown);
        else if (entry.isKnown()) holder.iv_status.setImageResource(R.drawable.icon_known);
        else holder.iv_status.setImageResource(R.drawable.icon_new);
        return convertView;
    }

    private void addFavorite(ImageView imageViewFav, int index) {
        BookMarkDB db = new BookMarkDB(activity);
        Entry entry = entries.get(index);
        // onClickFav runs before the flag flips, so the callback sees the entry's previous
        // favourite state.
        if (onClickItemCard != null) {
            onClickItemCard.onClickFav(entry);
        }
        // The in-memory flag and the database row change together, so the icon, which is drawn
        // from the flag, matches what is stored.
        if (entry.isFavorite()) {
            entry.setFavorite(false);
            db.removeFavoriteWords(entry);
            Toast.makeText(activity, R.string.delete_remind, Toast.LENGTH_LONG).show();
        } else {
            entry.setFavorite(true);
            db.addWords(entry);
            Toast.makeText(activity, R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
        }
        updateFavUI(imageViewFav, index);
    }

    private void updateFavUI(ImageView imageViewFav, int index) {
        if (entries.get(index).isFavorite()) {
            imageViewFav.setImageResource(R.drawable.ic_favorate_on);
        } else {
            imageViewFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }


    private void startDownloadAudio(Entry word) {
        // The loading flag is set before the task starts, so later getView calls for the same
        // entry don't start a second download while the file is still absent. The task gets the
        // local audio name followed by the download link.
        if (!FileManager.checkFileExists(word.getAudio()) && !word.isAudioLoading()) {
            word.setAudioLoading(true);
            String[] param = new String[]{word.getAudio(), word.getAudioLink()};
            new DownloadAudio().execute(param);
        }
    }

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    /**
     * Replaces the list that the count, the items and the views are read from.
     */
    public void setEntries(ArrayList<Entry> entries) {
        // notifyDataSetChanged makes the view read getCount again and redraw the visible cards.
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Entry getItem(int position) {
        return entries.get(position);
    }

    static class ViewHolder {
        CardView card_view;
        TextView tv_mean;
        ImageView iv_image;
        LinearLayout view_check;
        ImageView iv_favorite;
        ImageView iv_status;
    }

    public interface OnClickItemCard {
        void onClickFav(Entry entry);

        void onClickReport(Entry entry);

        void onClickAddNote(Entry entry);
    }
}
