/*
 * Lists topics as square tiles, each with an image, the topic's id as its number, and a name in
 * the app language. Tapping a tile sends its position to the VocabularyListener, which indexes the
 * list currently held here. resetList swaps that list and redraws.
 */
package vn.quamevan.kingle.englishflashcards.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.common.HandleShowImage;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.model.Topic;
import vn.quamevan.kingle.englishflashcards.widgets.SquareFrameLayout;
import vn.quamevan.kingle.englishflashcards.widgets.SquareImageView;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> {
    private Context mContext;
    private List<Topic> topicList;
    private VocabularyListener listener;

    public TopicAdapter(Context mContext, List<Topic> topicList, VocabularyListener vocabularyListener) {
        this.mContext = mContext;
        this.topicList = topicList;
        this.listener = vocabularyListener;
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Topic topic = topicList.get(position);
        HandleShowImage.showImageTopic(mContext, topic, holder.imgAvatar);

        // The number shown is the topic's own id, not its position in the list, so a filtered or
        // reordered list still shows each topic's id.
        holder.tvStt.setText(String.valueOf(topic.getId()));
        // Vietnamese shows getTransalte(); any other language shows getName().
        if (UtilLanguage.isVietnamese(mContext)) {
            holder.tvName.setText(topic.getTransalte());
        } else {
            holder.tvName.setText(topic.getName());
        }
        // The position captured here is the one at bind time. After resetList,
        // notifyDataSetChanged rebinds the rows, so the captured value follows the new list.
        holder.rowTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_topic, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SquareFrameLayout rowTopic;
        private SquareImageView imgAvatar;
        private TextView tvStt;
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            rowTopic = itemView.findViewById(R.id.rowTopic);
            imgAvatar = itemView.findViewById(R.id.imgAvatar);
            tvStt = itemView.findViewById(R.id.tvStt);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Keeps the passed list reference rather than a copy, so later changes to that list show here
     * after a refresh.
     */
    public void resetList(List<Topic> topicList) {
        this.topicList = topicList;
        notifyDataSetChanged();
    }

    public interface VocabularyListener {
        void onItemClick(int position);
    }
}
