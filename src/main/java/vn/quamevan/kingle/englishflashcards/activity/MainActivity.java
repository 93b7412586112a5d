/*
 * Runs the start screen. On each creation it applies the language, schedules both reminders and
 * loads the topic list. On first start it shows a lesson for the first topic; a recreated screen
 * reads the saved topic id instead. The menu swaps the lesson, topic and setting fragments in one
 * container, or opens other screens. The lesson reports back through HandleSwipeCard: its counts
 * become menu titles, and its new-round requests change the topic the lesson shows.
 */
package vn.quamevan.kingle.englishflashcards.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.common.Utils;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.fragment.LessonFragment;
import vn.quamevan.kingle.englishflashcards.fragment.SettingFragment;
import vn.quamevan.kingle.englishflashcards.fragment.TopicFragment;
import vn.quamevan.kingle.englishflashcards.model.Topic;

/**
 * The start screen: a lesson of the first topic, and a menu that leads to every other screen.
 */
public class MainActivity extends BaseActivity implements LessonFragment.HandleSwipeCard {
    private Toolbar toolbar;
    /**
     * Reloaded in every onCreate and never saved; clickStartNewRound searches it to find the next
     * topic.
     */
    private ArrayList<Topic> topics;
    /**
     * Topic the lesson shows. It is the only state kept across recreation, under "TOPIC_ID"; with
     * an empty topic list it stays 0.
     */
    private int topicId;
    /**
     * Totals reported by the lesson for the menu titles. They are not saved, so after recreation
     * they read 0 until the lesson reports again.
     */
    private int numberUnknown = 0, numberKnown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        UtilLanguage.setLanguageCode(this);
        // The alarm uses a fixed request code, so each creation replaces the earlier one and moves
        // the first daily reminder to one day after this start.
        Utils.setAlarmLearndaily(this, 1);
        Utils.setAlarmLearnUnknownWord(this);

        topics = new ToeicDB(this).getListTopic();
        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            if (topics.size() > 0) {
                topicId = topics.get(0).getId();
            }
            showFragment(LessonFragment.newInstance(1, topicId));
        } else {
            // The key must match the one written in onSaveInstanceState.
            topicId = savedInstanceState.getInt("TOPIC_ID");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TOPIC_ID", topicId);
    }

    private void showFragment(Fragment fragment) {
        // Replace drops the fragment currently in the container and adds no back stack entry, so
        // Back leaves the activity instead of returning to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * groupName is a string resource id and is resolved to text before it is sent. Groups 2, 3 and
     * 4 are the ones WordFragment lets the user remove words from.
     */
    private void openWords(int groupId, int groupName) {
        Intent intent = new Intent(this, WordActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("GROUP_NAME", getString(groupName));
        intent.putExtra("IS_REMIND", false);
        intent.putExtra("POS", 0);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The lesson inflates the menu again, so the totals go into the titles here, after every
     * inflate.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With numberUnknown at 3, the item reads as the unknown label followed by " (3)".
        menu.findItem(R.id.unknown).setTitle(getString(R.string.unknown) + " (" + numberUnknown + ")");
        menu.findItem(R.id.known).setTitle(getString(R.string.known) + " (" + numberKnown + ")");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the event; other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.lesson:
                // Reopens the current topicId, which may differ from the first topic after a new
                // round.
                showFragment(LessonFragment.newInstance(1, topicId));
                return true;
            case R.id.topic:
                showFragment(new TopicFragment());
                return true;
            case R.id.unknown:
                openWords(2, R.string.unknown);
                return true;
            case R.id.known:
                openWords(3, R.string.known);
                return true;
            case R.id.favorite:
                openWords(4, R.string.menu_favorite);
                return true;
            case R.id.setting:
                showFragment(new SettingFragment());
                return true;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.recommend:
                startActivity(new Intent(this, ActivityRecommend.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void handleLeftCard(int number) {
        numberUnknown = number;
        // Invalidating makes the system call onPrepareOptionsMenu again, so the new count shows.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void handleRightCard(int number) {
        numberKnown = number;
        supportInvalidateOptionsMenu();
    }

    /**
     * Topic 0 means the topic after the current one; after the last comes the first.
     */
    @Override
    public void clickStartNewRound(int topicId) {
        // Example: topic ids [5, 7, 9] and current 9 match at i = 2, so next = 3 % 3 = 0 and topic
        // 5 is chosen. If the current id is not in the list, next stays 0 and the first topic is
        // chosen.
        if (topicId == 0) {
            int next = 0;
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).getId() == this.topicId) {
                    next = (i + 1) % topics.size();
                }
            }
            topicId = topics.get(next).getId();
        }
        // Stored so that the lesson menu item and the saved state both use the new topic.
        this.topicId = topicId;
        showFragment(LessonFragment.newInstance(1, topicId));
    }

    @Override
    public void changeTitleToolbar(String title) {
        // The toolbar is assigned in onCreate, so it is ready before any fragment can call this.
        toolbar.setTitle(title);
    }
}
