/*
 * Shows a swipeable pager of images from a list of URL strings passed in the launching intent,
 * starting at a given index, with a "current/total" indicator. One detail fragment is built per
 * URL up front and handed to a state pager adapter. The page-change listener keeps pagerPosition
 * in step, so the delete button removes the shown page from both the fragment list and the URL
 * list. When the "enterflag" extra is 0, the back button returns the remaining URL list to the
 * caller as a result under "picpathlists"; when it is 1, the delete button is hidden.
 */
package com.torletor.vgo.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.fragment.ImageDetailFragment;
import com.torletor.vgo.client.ui.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览activity
 */
public class ImagePagerActivity extends FragmentActivity {
	
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String STATE_POSITION = "STATE_POSITION";

	private ImagePagerAdapter mAdapter;
	private HackyViewPager mPager;
	private int pagerPosition;
	private TextView indicator;

	private ArrayList<String> urls;
	private ImageButton mBtnBack;
	private Button mIvmenu;	
	/**
	 * Read from the "enterflag" intent extra; besides hiding the delete button, it decides whether
	 * the back button sets a result.
	 */
	private int enterflag=0;//0：可删除的查看      1：其他activtity中进入的查看，是不能删除的
	/**
	 * Kept in the same order as urls, so one index addresses both lists; deletePicList removes
	 * from both at the same position.
	 */
	private List<ImageDetailFragment> imageFragments = new ArrayList<ImageDetailFragment>();
	
	
	/**
	 * urls must be non-null here, since the for-each loop dereferences it.
	 */
	private void loadFragmentView(){
		
		for (String imageUrl : urls) {
			ImageDetailFragment fragment = ImageDetailFragment.newInstance(imageUrl);
			imageFragments.add(fragment);
		}

		mPager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageFragments);
		mPager.setAdapter(mAdapter);
	}	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		mBtnBack=(ImageButton)findViewById(R.id.titlebar_img_back);
	    mIvmenu=(Button)findViewById(R.id.titlebar_img_menu);
	    mIvmenu.setText("删除");
		
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		enterflag=getIntent().getIntExtra("enterflag", 0);

		indicator = (TextView) findViewById(R.id.indicator);
		loadFragmentView();
	
		// Written as page 1; the setCurrentItem call below fires onPageSelected and rewrites it
		// when the start page is not 0.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Tracked here because deletePicList uses it as the index to remove.
				pagerPosition = position;
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

		});
		// A restored position overrides the start index from the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);
		
		
		//回退
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(enterflag==0)
					gotoResultFinish();
				ImagePagerActivity.this.finish();
				
			}
		});
		
		mIvmenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deletePicList();				
			}
		});
		/**只能看没有删除按钮**/
		if(enterflag==1)
			mIvmenu.setVisibility(View.GONE);
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate under the same key.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private List<ImageDetailFragment> fragments;

		public ImagePagerAdapter(FragmentManager fm, List<ImageDetailFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public ImageDetailFragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and recreate its pages on
			// notifyDataSetChanged, so a removed fragment disappears from view.
			return PagerAdapter.POSITION_NONE;
		}
		/**
		 * Returns the adapter's own list, the same one held in imageFragments, so removing from it
		 * changes what getCount and getItem see.
		 */
		public List<ImageDetailFragment> getFragments(){
			return fragments;
		}
	}
	
	
    /**
     * 回退执行跳转
     */
    private void gotoResultFinish(){    	
    	Intent intent = new Intent();   
    	// Hands back urls as shrunk by any deletions.
    	intent.putStringArrayListExtra("picpathlists", urls);
        setResult(RESULT_OK, intent);  
        
    }
    
    
    
    /**
     * 删除执行初始化
     */
    private void deletePicList(){
    	// count is taken before removal, so the indicator total below is count - 1.
    	int count = mAdapter.getCount();
    	if(count > 0  && pagerPosition>= 0){
    		
    		//当前页和图片列表都删除
    		mAdapter.getFragments().remove(pagerPosition);  
    		urls.remove(pagerPosition);     		
    		
    		// Example: deleting at index 2 moves to 1; deleting at 1 or 0 moves to 0.
    		if(pagerPosition - 1 > 0){
    			pagerPosition--;
    		}else{
    			pagerPosition=0;
    		}
    		CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1, count - 1);
    		indicator.setText(text);
    		mAdapter.notifyDataSetChanged();    		
    		mPager.setCurrentItem(pagerPosition);
    		
    		// Removing the only image returns the now empty list and closes the viewer.
    		if(count - 1  == 0){ //最后一张删除
    			gotoResultFinish();	   	    		
	    		ImagePagerActivity.this.finish();
    		}
    		
    	}else{
    		
    		// With an empty adapter, delete just returns the result and closes.
    		gotoResultFinish();	   	    		
    		ImagePagerActivity.this.finish();
    	}    		
     
	}
	
}
