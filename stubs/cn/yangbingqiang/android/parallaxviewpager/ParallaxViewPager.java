/*
 * Stand-in for the ParallaxViewPager library, which is not served on Maven Central. GalleryInsta
 * only uses it as a pager of its hidden images (setAdapter, setCurrentItem), which the support
 * library's ViewPager does.
 */
package cn.yangbingqiang.android.parallaxviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ParallaxViewPager extends ViewPager {

    public ParallaxViewPager(Context context) {
        super(context);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
