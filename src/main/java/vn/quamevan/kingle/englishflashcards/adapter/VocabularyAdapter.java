/*
 * Lists vocabulary entries with an image, pronunciation, star rating, meaning, and favourite and
 * play buttons, and supports search through getFilter. It keeps two lists: vocabularyList is the
 * full source the filter searches, and filteredData holds the rows actually shown. Both start as
 * the same list object. Every position handed to VocabularyListener indexes filteredData, so
 * callers must look entries up through getFilteredData() rather than the full list. Binding also
 * starts a one-time audio download for entries whose file is missing, and tapping the heart
 * toggles the favourite on the entry and in BookMarkDB.
 */
package vn.quamevan.kingle.englishflashcards.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.common.DownloadAudio;
import vn.quamevan.kingle.englishflashcards.common.FileManager;
import vn.quamevan.kingle.englishflashcards.common.HandleShowImage;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;
import vn.quamevan.kingle.englishflashcards.widgets.FiveStarView;

public class VocabularyAdapter extends RecyclerView.Adapter<VocabularyAdapter.ViewHolder> implements Filterable {
    private Context mContext;
    /**
     * Source for filtering. It is set only in the constructor, so resetList doesn't change what a
     * search runs over.
     */
    private ArrayList<Entry> vocabularyList;
    /**
     * Rows shown. It is replaced by resetList or by filter results, and the incoming lists are
     * never copied.
     */
    private ArrayList<Entry> filteredData;
    private VocabularyListener listener;


    public VocabularyAdapter(Context mContext, ArrayList<Entry> vocabularyList, VocabularyListener vocabularyListener) {
        this.mContext = mContext;
        this.vocabularyList = vocabularyList;
        this.filteredData = vocabularyList;
        this.listener = vocabularyListener;
    }

    @Override
    public int getItemCount() {
        return filteredData.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Entry word = filteredData.get(position);
        HandleShowImage.showImageWord(mContext, word, holder.imgAvatar);
        startDownloadAudio(word);
        holder.tvName.setText(word.getVocabulary());
        holder.tvVocalization.setText(word.getPro());

        holder.starBar.setStar(word.getStars());
        // In Vietnamese both the English meaning and the Vietnamese text are shown. Otherwise the
        // translation row is hidden and the explanation merges the two.
        if (UtilLanguage.isVietnamese(mContext)) {
            holder.tvTranslate.setVisibility(View.VISIBLE);
            holder.tvExplain.setText(word.getMean());
            holder.tvTranslate.setText(word.getMeanVi());
        } else {
            holder.tvTranslate.setVisibility(View.GONE);
            // Precondition: getMeanVi() must contain ':', because indexOf otherwise returns -1 and
            // substring(0, -1) throws. The text before the first colon prefixes the English
            // meaning, so "(adj): ..." with "big" gives "(adj) big".
            holder.tvExplain.setText(word.getMeanVi().substring(0, word.getMeanVi().indexOf(':')) + " " + word.getMean());
        }

        if (word.isFavorite()) {
            holder.imgFavourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorate_on));
        } else {
            holder.imgFavourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorate_off));
        }
        // Listeners are set again on each bind because a recycled row may have held another
        // position. The captured position is the bind-time index into filteredData.
        holder.imgFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, so it sees the entry's favourite flag before
                // addFavorite flips it.
                listener.onClickFavourite(position);
                addFavorite(holder.imgFavourite, position);
            }
        });
        holder.imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickPlay(position);
            }
        });
        holder.rowVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

    }

    private void startDownloadAudio(Entry word) {
        // The same one-shot guard as in the card view. The loading flag is set before the task
        // runs, so later binds don't queue a second download of the same file. The task receives
        // the local audio name and then the link.
        if (!FileManager.checkFileExists(word.getAudio()) && !word.isAudioLoading()) {
            word.setAudioLoading(true);
            String[] param = new String[]{word.getAudio(), word.getAudioLink()};
            new DownloadAudio().execute(param);
        }
    }

    private void addFavorite(ImageView imageViewFav, int index) {
        BookMarkDB db = new BookMarkDB(mContext);
        // Reads filteredData because the position came from the shown rows. Filter results hold
        // the same Entry objects as vocabularyList, so flipping the flag here also changes the
        // entry seen through the full list.
        Entry entry = filteredData.get(index);
        if (entry.isFavorite()) {
            entry.setFavorite(false);
            db.removeFavoriteWords(entry);
            Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG).show();
        } else {
            entry.setFavorite(true);
            db.addWords(entry);
            Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
        }
        updateFavUI(imageViewFav, index);
    }

    private void updateFavUI(ImageView imageViewFav, int index) {
        if (filteredData.get(index).isFavorite()) {
            imageViewFav.setImageResource(R.drawable.ic_favorate_on);
        } else {
            imageViewFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_vocabulary, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TableRow rowVocabulary;
        private ImageView imgAvatar;
        private TextView tvName;
        private TextView tvVocalization;
        private ImageView imgFavourite;
        private ImageView imgPlay;
        private TextView tvExplain;
        private TextView tvTranslate;
        private FiveStarView starBar;

        public ViewHolder(View itemView) {
            super(itemView);
            rowVocabulary = itemView.findViewById(R.id.rowVocabulary);
            imgAvatar = itemView.findViewById(R.id.imgAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            tvVocalization = itemView.findViewById(R.id.tvVocalization);
            imgFavourite = itemView.findViewById(R.id.imgFavourite);
            imgPlay = itemView.findViewById(R.id.imgPlay);
            tvExplain = itemView.findViewById(R.id.tvExplain);
            tvTranslate = itemView.findViewById(R.id.tvTranslate);
            starBar = itemView.findViewById(R.id.star_bar);
        }
    }

    /**
     * Replaces only the shown rows. A later search still scans vocabularyList, so rows passed here
     * are replaced by the next filter result.
     */
    public void resetList(ArrayList<Entry> vocabularyList) {
        this.filteredData = vocabularyList;
        notifyDataSetChanged();
    }

    /**
     * The rows shown, which the positions given to the listener index.
     */
    public ArrayList<Entry> getFilteredData() {
        return filteredData;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                // An empty or null query restores the full list object itself, not a copy.
                if (charSequence == null || charSequence.length() == 0) {
                    results.values = vocabularyList;
                    results.count = vocabularyList.size();
                } else {
                    List<Entry> filterResultsData = new ArrayList<>();

                    for (Entry data : vocabularyList) {
                        // Case-insensitive substring match on the word: the query "Ca" becomes
                        // "ca" and matches "cat" and "scale". Entries with a null or empty
                        // vocabulary are skipped.
                        if (!TextUtils.isEmpty(data.getVocabulary()) &&
                                data.getVocabulary().toLowerCase().indexOf(charSequence.toString().toLowerCase()) != -1) {

                            Log.d(VocabularyAdapter.class.getName(), "Search: " + data.getVocabulary());
                            filterResultsData.add(data);
                        }
                    }
                    results.values = filterResultsData;
                    results.count = filterResultsData.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // values holds either vocabularyList or the ArrayList built above, so the cast
                // holds in both branches.
                filteredData = (ArrayList<Entry>) filterResults.values;
                notifyDataSetChanged();
            }
        };


    }

    public interface VocabularyListener {
        void onItemClick(int position);

        void onClickFavourite(int position);

        void onClickPlay(int position);
    }
}
