/*
 * Pages a fixed list of fragments in a ViewPager, with each page 95% of the pager's width so part
 * of the next page shows beside it. Returning POSITION_NONE from getItemPosition makes the pager
 * drop and rebuild every page on notifyDataSetChanged.
 */
package vn.quamevan.kingle.englishflashcards.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.List;

public class MarginAdapter extends FragmentStatePagerAdapter {
    /**
     * Fraction of the pager width given to each page; getPageWidth requires a value between 0 and
     * 1.
     */
    private  static final float WIDTH_FRAGMENT=0.95f;
    private List<Fragment> fragments;
    private Context mContext;

    public MarginAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.mContext=context;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    public int getPaddingLeft(){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        Log.d("widthPixels", "" + width);

        // Takes the 5% of screen width left beside a page and divides it by 1.05. A 1080 px wide
        // screen gives (1080 − 1026) / 1.05 ≈ 51.4, truncated to 51.
        return (int) ((width-WIDTH_FRAGMENT*width)/1.05f);

    }
    @Override
    public float getPageWidth(int position) {
        // Trả về một float cho biết tỉ lệ của trang tổng layout này.
        // page width cho width của ViewPager.
        // Độ rộng này phải được đếm giữa 0 và 1.
        return WIDTH_FRAGMENT;
    }

}
