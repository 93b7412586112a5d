/*
 * Loads every topic from ToeicDB and shows them in a two-column grid, with an ad view added below.
 * topicList is both the data given to TopicAdapter and the list onItemClick indexes, so adapter
 * positions map straight to topics. Tapping a topic opens DetailTopicActivity with the topic's id
 * and a name, which is the translated name when the app language is Vietnamese.
 */
package vn.quamevan.kingle.englishflashcards.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.activity.DetailTopicActivity;
import vn.quamevan.kingle.englishflashcards.adapter.TopicAdapter;
import vn.quamevan.kingle.englishflashcards.common.AdsUtil;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.model.Topic;

public class TopicFragment extends Fragment implements TopicAdapter.VocabularyListener {

    private TopicAdapter adapter;
    private List<Topic> topicList = new ArrayList<>();
    RecyclerView lvTopic;
    private ToeicDB db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Topics are loaded before the adapter is built, and each onCreateView replaces topicList
        // with a fresh database read.
        getListTopic();

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_topic, container, false);

        lvTopic = rootView.findViewById(R.id.lvTopic);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        lvTopic.setLayoutManager(gridLayoutManager);
        //adapter
        adapter = new TopicAdapter(getActivity(), topicList, this);
        lvTopic.setAdapter(adapter);

        ViewGroup mViewGroupAdMod = rootView.findViewById(R.id.lnAdmob);
        AdsUtil.addAdMod(getActivity(), mViewGroupAdMod);
        return rootView;
    }

    private void getListTopic() {
        db = new ToeicDB(getActivity());
        topicList = db.getListTopic();
    }

    @Override
    public void onItemClick(int position) {
        Topic topic = topicList.get(position);
        Intent newIntent = new Intent(getActivity(), DetailTopicActivity.class);
        newIntent.putExtra("topicId", topic.getId());
        // Vietnamese uses getTransalte for the name; every other language uses getName.
        if (UtilLanguage.isVietnamese(getContext()))
            newIntent.putExtra("topicName", topic.getTransalte());
        else
            newIntent.putExtra("topicName", topic.getName());
        startActivity(newIntent);
    }
}
