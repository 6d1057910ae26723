/*
 * Wraps a caller-supplied layout to give its ListView a pull-down refresh header. setContentView
 * must run first: it finds the list, builds the header (UpdateView) and hides it above the list
 * with a top padding of minus its height. onInterceptTouchEvent claims a downward drag only while
 * the list sits at its top, and onTouchEvent then turns the drag into header padding and header
 * states. On release, checkUpdateView either fires HeadUpdateListener and shows the header or
 * hides it, both through MoveAnimation, which animates that same padding. The caller then calls
 * updateFinish to show the result and hide the header again.
 */
package com.mitevex.coupons.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.utils.Util;

public class MyScrollListView extends LinearLayout{

	/**
	 * Y of the last down event and of the current event, in this view's coordinates.
	 */
	private int startY = 0,currY = 0;
	/**
	 * Set while a drag has pulled the header fully into view (top padding above 0), so that
	 * release starts or toggles a refresh.
	 */
	private boolean isNeedUpdate;   //是否需要更新
	/**
	 * isReadyState latches once a drag passes the threshold and stays set until actionUpToDo;
	 * isCanScroll says the list is scrolled to its very top.
	 */
	private boolean isReadyState,isCanScroll;  //表示当前的状态，是否可以滚动，是否准备滚动了
	private ListView mListView;  //需要下拉的ListView
	/**
	 * viewHeight is the header's measured height; moveValue is the drag distance ignored before
	 * the header moves; updateViewOffset is the header's top padding captured at the down event,
	 * the base the drag is added to.
	 */
	private int viewHeight,moveValue,updateViewOffset;
	private UpdateView updateView;   //更新视图
	/**
	 * viewCanHeadScroll must be set true through setViewCanScroll before any pull is recognised.
	 */
	private boolean viewCanHeadScroll,isInit; //该View是否可以进行滚动
	private MoveAnimation moveAnimation;  //移动动画
	private HeadUpdateListener headListener;
    /**
     * Whether the header is shown at full height during a refresh; toggled by checkUpdateView and
     * cleared whenever the header is hidden.
     */
    private boolean isShowState; 
	
	
	public MyScrollListView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 初始化
	 * @param context 全局环境
	 */
	private void init(Context context){		
		// Reused for every show and hide; readyAnimation sets its endpoints each time.
		moveAnimation = new MoveAnimation();   //移动动画
		moveAnimation.setDuration(300);
		moveAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean boolValue = true;
		switch(ev.getAction()){
		  case MotionEvent.ACTION_DOWN:  
			startY = (int)(ev.getY());
			// Reads the header, so setContentView must already have run.
			updateViewOffset = updateView.getView().getPaddingTop();
			Util.printMsg2("offset:",updateViewOffset+"   "+updateView.getCurrState());
			
			//判断当前listView是否可以进行下拉
		    if(mListView.getFirstVisiblePosition() == 0){ 	
		       // The list counts as at its top when it has no children, or when the first item is
		       // showing with its top edge at the list's top.
		       if(mListView.getChildCount() == 0 || (mListView.getChildCount()>0 && mListView.getChildAt(0).getTop() == 0))
		    	   isCanScroll = true;
		       else
		    	   isCanScroll = false;
		    }else
		    	isCanScroll = false;
					
			//更新View状态为下拉状态
			if(updateView.getCurrState() != UpdateView.REFRESH_STATE)
			    updateView.reSetState();  
			isNeedUpdate = false;
			break;
		  case MotionEvent.ACTION_MOVE:
				//判断当前listView是否可以进行下拉
			if(mListView.getFirstVisiblePosition() == 0){
				// Rechecked on each move because the list may have scrolled since the down event.
				if (mListView.getChildCount() == 0 || (mListView.getChildCount() > 0 && mListView.getChildAt(0).getTop() == 0))
					isCanScroll = true;
				else
					isCanScroll = false;
			} else
				isCanScroll = false;
			currY = (int) (ev.getY());
			if (viewCanHeadScroll && mListView.getFirstVisiblePosition() == 0 && isCanScroll
					&& currY - startY > moveValue) {
				// Stops ancestors from intercepting the rest of the gesture; returning true routes
				// the following events to onTouchEvent.
				getParent().requestDisallowInterceptTouchEvent(true);
				return boolValue;
			}
		    break;
		}
		// Down and other events fall through, so the list still receives taps and normal
		// scrolling.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currY = (int)(event.getY());
		Util.printMsg2("touch",event.getAction()+"   "+currY+"   "+startY+"   "+getScrollY()+"   "+viewCanHeadScroll+"   "+isCanScroll);
		switch(event.getAction()){
		  case MotionEvent.ACTION_MOVE: 
		   if(viewCanHeadScroll && mListView.getFirstVisiblePosition() == 0 && isCanScroll && currY-startY > moveValue){
			 isReadyState = true;  //表示可以开始动画移动了
		   }
		   if(isReadyState){
			   // The drag beyond the threshold is divided by 3 for resistance. Example with
			   // moveValue 0, viewHeight 60 and the header hidden (offset -60): a 150 px drag
			   // gives value 50 and move -10, the pull state; a 210 px drag gives 70 and move 10,
			   // the release state.
			   int value = (currY-startY-moveValue)/3;
			   int move = updateViewOffset+value;
			   // Within range the padding follows the drag; below -viewHeight it is clamped there
			   // so the header moves no further up.
			   if(move >= -viewHeight){ //头布局还未影藏
				 if(updateView.getCurrState() != UpdateView.REFRESH_STATE){
				  if(move > 0){  //表示可以进行刷新了
					updateView.setState(UpdateView.RELEASE_STATE);
					isNeedUpdate = true;  //可以进行刷新了
				  }else{
					updateView.setState(UpdateView.PULL_STATE);
					isNeedUpdate = false;
				  }
			    }else{   //处于刷新状态
				  // While refreshing, the label is kept and only the flag follows whether the
				  // header is fully shown.
				  if(move > 0)
					isNeedUpdate = true;
				  else
					isNeedUpdate = false;
			    }
				updateView.getView().setPadding(0, move, 0, 0);	
			 }else if(move < -viewHeight){
			    updateView.getView().setPadding(0, -viewHeight, 0, 0);
			 }
			 Util.printMsg2("act", "ok");
		   }
		   break;
		  case MotionEvent.ACTION_UP:
			  checkUpdateView();
			  break;
		  case MotionEvent.ACTION_CANCEL:
			  isShowState = false;
			  // A cancelled gesture hides the header, even during a refresh.
			  actionUpToDo(-viewHeight);
			  break;
		}
		
		// Consumes every event so the gesture stays with this view until release.
		return true;
	}
	
 
	public void setHeadListener(HeadUpdateListener h){
		headListener = h;
	}
	
	/**
	 * 设置View是否可以进行滚动
	 * @param canScroll
	 */
	public void setViewCanScroll(boolean canScroll){
		viewCanHeadScroll = canScroll;
	}
	
	public void setUpdateTxt(String txt){
	   updateView.setSecTxt(txt);	
	}
	
	public ListView getListView(){
		return mListView;
	}
	
	/**
	 * The view must contain a LinearLayout with id mParentLayout and a ListView with id mListView,
	 * or an Exception is thrown before the header is created.
	 */
	public void setContentView(View view) throws Exception{
		LinearLayout mParent = (LinearLayout)view.findViewById(R.id.mParentLayout);	
		mListView = (ListView)view.findViewById(R.id.mListView);
		if(mParent == null)
			throw new Exception("no parent LinearLayout");
		if(mListView == null)
		    throw new Exception("no mListView");
		
		updateView = new UpdateView(getContext());
		// Measure specs of 0 mean unspecified, so the header reports its natural height.
		updateView.getView().measure(0, 0);
		viewHeight = updateView.getView().getMeasuredHeight();
		updateView.getView().setPadding(0, -viewHeight, 0, 0);
		
		// The header goes at index 0 of mParentLayout, above the list, and the whole supplied view
		// fills this layout.
		mParent.addView(updateView.getView(), 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Animates the header's top padding from its current value to pos, where 0 shows it and
	 * -viewHeight hides it; clearing isReadyState means the next drag must cross the threshold
	 * again.
	 */
	private void actionUpToDo(int pos){
	   moveAnimation.readyAnimation(pos);
	   startAnimation(moveAnimation);
	   isReadyState = false;	
	}
	
	/**
	 * Runs on release. A full pull while idle notifies the listener, enters the refresh state and
	 * shows the header; a full pull during a refresh toggles the header between shown and hidden;
	 * anything else hides it.
	 */
	private void checkUpdateView(){
	  if(isNeedUpdate && updateView.getCurrState() != UpdateView.REFRESH_STATE){
		if(headListener != null)  //更新数据
			headListener.onHeadUpdate();
		// Clears isNeedUpdate, since it is true on this branch.
		isNeedUpdate = !isNeedUpdate;	
		updateView.setState(UpdateView.REFRESH_STATE);
		isShowState = true;
		actionUpToDo(0);
	  }else if(updateView.getCurrState() == UpdateView.REFRESH_STATE && isNeedUpdate){
		if(isShowState){
			isShowState = false;
			 actionUpToDo(-viewHeight);
		  }else{
			isShowState = true;
		    actionUpToDo(0);
		  }
	  }else{
		isShowState = false;
	    actionUpToDo(-viewHeight);
	  }
	}
	
	/**
	 * 更新完成必须调用该方法
	 * @param state 1刷新成功，2刷新失败
	 */
	public void updateFinish(int state){
	  // 1 shows success, 2 shows failure, and any other value keeps the current label; all drag
	  // flags are then cleared and the header hidden.
	  if(state == 1)
		updateView.setState(UpdateView.REFRESH_SUCC);
	  else if(state == 2)
		updateView.setState(UpdateView.REFRESH_FAIL);	
		
	  isShowState = false;
	  isCanScroll = false;
	  isReadyState = false;
      isNeedUpdate = false;
      actionUpToDo(-viewHeight);
	  
	}
  
    /**
     * Moves the header by interpolating its top padding; readyAnimation must run before each start
     * so the start point is the header's padding at that moment.
     */
    class MoveAnimation extends Animation{
		private int startPosition,targetPosition;
		
		public void readyAnimation(int tPosition){
		   startPosition = updateView.getView().getPaddingTop();
		   targetPosition = tPosition;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime,Transformation t){
		  // Example: start -60, target 0 and interpolated time 0.5 give -30.
		  int current = startPosition+(int)((targetPosition-startPosition)*interpolatedTime);
          updateView.getView().setPadding(0, current, 0, 0);
		  super.applyTransformation(interpolatedTime,t);
		}
	}
	
	/**
	 * Header view with its label, arrow and progress bar, kept in step with one of the state
	 * constants below.
	 */
	class UpdateView{
		public static final int REFRESH_SUCC = 5;
		public static final int REFRESH_FAIL  = 6;
		public static final int RELEASE_STATE = 1;
		public static final int PULL_STATE = 2;
		public static final int REFRESH_STATE = 3;
		
		private  View view;    
		private  Context context;   
		private  TextView tipView;  
		private int currSate; 
		private ImageView imageView;   
		private ProgressBar progressBar; 
		private TextView dateView;   
		
		public UpdateView(Context context){
			this.context = context;
			// Inflated without a parent; setContentView adds it to the layout.
			view = View.inflate(this.context, R.layout.update_push_view, null);
			tipView = (TextView)view.findViewById(R.id.tipView);
			imageView = (ImageView)view.findViewById(R.id.imageView1);
			dateView = (TextView)view.findViewById(R.id.dateView);
			progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
		    progressBar.setVisibility(View.GONE);
		    dateView.setVisibility(View.GONE);
		    dateView.setText("");
		    reSetState();		
		}

		/**
		 * @return the view
		 */
		public final View getView() {
			return view;
		}

		/**
		 * @param view the view to set
		 */
		public final void setView(View view) {
			this.view = view;
		}

		/**
		 * @return the tipView
		 */
		public final TextView getTipView() {
			return tipView;
		}

		/**
		 * @param tipView the tipView to set
		 */
		public final void setTipView(TextView tipView) {
			this.tipView = tipView;
		}

		/**
		 * @return the imageView
		 */
		public final ImageView getImageView() {
			return imageView;
		}

		/**
		 * @param imageView the imageView to set
		 */
		public final void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}
		
	    public void setText(String txt){
		  tipView.setText(txt);	
	    }
	    
	    /**
	     * The secondary text line starts hidden and is made visible on first use.
	     */
	    public void setSecTxt(String txt){
	      dateView.setText(txt);
	      if(dateView.getVisibility() != View.VISIBLE)
	    	  dateView.setVisibility(View.VISIBLE);
	    }
		
	    /**
	     * Returns to the pull state directly, without the arrow rotation that setState plays.
	     */
	    public void reSetState(){
	      currSate = PULL_STATE;
		  tipView.setText("下拉刷新");
		  progressBar.setVisibility(View.GONE);
		  imageView.setVisibility(View.VISIBLE);
	    }
	    
		public int getCurrState(){
			return currSate;
		}
		
		/**
		 * Each case acts only when the state actually changes, so repeated calls on every move
		 * event don't restart the arrow animation.
		 */
		public void setState(int state){
		  switch(state){
		   case RELEASE_STATE:
			 if(currSate != RELEASE_STATE){
			   currSate = RELEASE_STATE;
			   RotateAnimation mAnimation = new RotateAnimation(0, 180,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			   mAnimation.setDuration(300);
			   mAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(),android.R.anim.accelerate_decelerate_interpolator));
			   // Keeps the arrow turned 180 degrees after the rotation ends, until the pull case
			   // turns it back.
			   mAnimation.setFillAfter(true);
			   imageView.startAnimation(mAnimation);
			   tipView.setText("松开立即刷新");
			   
			   if(progressBar.getVisibility() != View.GONE){
				 progressBar.setVisibility(View.GONE);
				 imageView.setVisibility(View.VISIBLE);  
			   }
		  } 
		  break;
		 case REFRESH_SUCC:
			 if(currSate != REFRESH_SUCC){
				currSate = REFRESH_SUCC;
				imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				tipView.setText("刷新成功");
			 }
			 break;
		case REFRESH_FAIL:
			if(currSate != REFRESH_FAIL){
			    currSate = REFRESH_FAIL;	
			    imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				tipView.setText("刷新失败");	
			}
			break;
		case PULL_STATE:
			 if(currSate != PULL_STATE){
			   currSate = PULL_STATE;
			   RotateAnimation mAnimation = new RotateAnimation(-180, 0,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			   mAnimation.setDuration(300);
			   mAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(),android.R.anim.accelerate_decelerate_interpolator));
			   imageView.startAnimation(mAnimation);
			   tipView.setText("下拉刷新");
			   if(progressBar.getVisibility() != View.GONE){
				this.progressBar.setVisibility(View.GONE);
			    imageView.setVisibility(View.VISIBLE);  
			   }
		  }
			break;
		case REFRESH_STATE:
			 if(this.currSate != REFRESH_STATE){
				currSate = REFRESH_STATE;
				tipView.setText("正在刷新...");
				progressBar.setVisibility(View.VISIBLE);
				// Stops the arrow's held rotation before hiding it and showing the progress bar.
				imageView.clearAnimation();
				imageView.setVisibility(View.GONE);
			 }
			 break;
		  }
		}
		
	}
	/**
	 * Implemented by the caller to load data when a refresh starts; updateFinish must follow once
	 * loading ends.
	 */
	public interface HeadUpdateListener{
		public void onHeadUpdate();
	}
}
