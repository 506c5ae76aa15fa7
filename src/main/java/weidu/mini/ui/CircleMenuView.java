/*
 * Draws a round center button near the bottom-right corner and four icon items that sweep along an
 * arc around that corner to open or close. onMeasure records the size and puts the arc center on
 * the corner. onLayout derives the open item positions and the closed and open angle lists from
 * that center. toggleMenu or toggle copies one list into currentAngles and runs either a sweep of
 * all items together or one item at a time. The animation methods share angleStep, index, running
 * and currentAngles, and leave each next frame to a task's schedule().
 */
package weidu.mini.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.util.NetworkUtil;

public class CircleMenuView extends ViewGroup {
	
	private List<Point> positions;//各菜单项展开后的位置
	ExpandTask expandTask;
	ShowTask showTask;
	CollapseTask collapseTask;
	HideTask hideTask;
	private ImageView centerButton;

	/**
	 * For quadrant 2, startAngles holds the open angles (about 99.8° to 170.2° in the
	 * computeAngles example) and endAngles the same spacing one quadrant lower, to the right of
	 * the corner; each pair differs by 90°.
	 */
	List<Double> startAngles;
	List<Double> endAngles;
	//此列表为执行 动画 时使用
	List<Double> currentAngles;
	//用于执行动画
	List<ImageView> itemViews;
	
	private int viewWidth;
	private int viewHeight;
	CircleMenuListener listener;
	/**
	 * 菜单展开方向所在的象限,取值1-4
	 */
	private int position=2;
	private int itemSize=55;
	/**
	 * Only sets how far the center button sits from the corner, while items ride on arcRadius;
	 * initViews replaces all three sizes with dip-converted pixels.
	 */
	private int radius=60;
	/**
	 * 半径
	 */
	private int arcRadius=180;
	/**
	 * Boxed flags: opened is flipped by toggleMenu and toggle, and animating chooses the
	 * one-item-at-a-time sweep when true.
	 */
	Boolean opened=false;
	Boolean animating=false;
	int itemCount=0;
	private Point origin = null;
	//中心点
	private Point center=null;
	//每步动画转过的角度
	double angleStep = 18;
    Context context;
    private boolean running=true;
    //根据角度求圆上的点,y轴向下
    private static Point pointOnCircle(Point center,double radius, double angle) {
         double x = 0; 
         double y = 0;
        double radians = Math.toRadians(1 * angle);
        x=radius*Math.cos(radians);
        y=radius*Math.sin(radians);
        if (angle >= 0 && angle <= 180) {
        	//此时y应该为负数
        	y=Math.abs(y)*-1;
		}else{
			y=Math.abs(y);
		} 
        if (angle >= 90 && angle <= 270) {
			//此时x应该为负数
        	x=Math.abs(x)*-1;
		}else{
			x=Math.abs(x);
		
		}
        x=x+center.x;
        y=y+center.y;
        
        return new Point((int) x, (int) y);
    }
    
    /**
     * 计算各菜单项左上角的位置
     */
	private List<Point> computePositions(int position) {
		List<Double> degrees=computeAngles(position);
		List<Point> points = new ArrayList<Point>(
                degrees.size());
		for(int i=0;i<degrees.size();i++){
			Point point=pointOnCircle(center, arcRadius, degrees.get(i));
			point.x=point.x-itemSize/2;
			point.y=point.y-itemSize/2;
			points.add(point);
		}
		return points;
		    
    }
    /**
     * Appends rather than replaces, which is why toggle and toggleMenu build a fresh currentAngles
     * before each copy.
     */
    static void copyAngles(List<Double> distinctList, List<Double> sourceList) {
    	for(Double d:sourceList){
    		distinctList.add(d);
    	}
    }
    /**
     * 计算角度
     */
    private List<Double> computeAngles(int position) {
    	List<Double> degrees=new ArrayList<Double>(itemCount);
		double angle=Math.asin((itemSize+6)*1.0/2/arcRadius);
        angle=Math.toDegrees(angle);
        double angleStep=(90-angle*2)/(itemCount-1);
        if (position==1) {
			angle=90-angle;
		}else if(position==2){
			angle=180-angle;
		}else if(position==3){
			angle=270-angle;
		}else if(position==4){
			angle=360-angle;
		}
        for(int i=0;i<itemCount;i++){
        	degrees.add(angle-i*angleStep);
        }
		return degrees;
	}
   
    public CircleMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initViews();
	}
    public CircleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
    
    private void initViews(){
		// Converting from dip keeps the arc proportional on any screen density. The four items are
		// added as menu_5, menu_3, menu_2, menu_4, and that order is their index in itemViews and
		// in the angle lists.
		itemSize=NetworkUtil.dipToPx(context,55.0F);
		radius=NetworkUtil.dipToPx(context,60.0F);
		arcRadius=NetworkUtil.dipToPx(context,180.0F);
		centerButton=new ImageView(context);
		centerButton.setImageResource(R.drawable.menu_1);
		this.addView(centerButton);
		centerButton.setOnClickListener(new CenterClickListener(this));
		itemViews=new ArrayList<ImageView>() ;
		for(int i=0;i<4;i++){
				ImageView t=new ImageView(context);
				if(i==0)
				{
					t.setImageResource(R.drawable.menu_5);
				}
				
				else if(i==1)
				{
					t.setImageResource(R.drawable.menu_3);
				}
				else if(i==2)
				{
					t.setImageResource(R.drawable.menu_2);
				}
				else
				{
					t.setImageResource(R.drawable.menu_4);
				}
				t.setOnClickListener(new MenuItemClickListener(this));
				this.addView(t);
				itemViews.add(t);
				
			
		}
		itemCount=itemViews.size();
		
    }

    //在新线程中执行菜单项点击后的操作
    void runItemClick(int index, ItemClickCallback callback) {
    	ItemClickTask task=new ItemClickTask(this, callback, index);
    	new ItemClickThread(this, task).start();
    }

	    /**
	     * Item the one-at-a-time sweeps work on: stepExpand counts it up from 0, stepCollapse down
	     * from itemCount - 1, and the toggles reset it first.
	     */
	    int index=0;
    /**
     * Moves only item index by angleStep. Once it passes its open angle plus 1°, it snaps to its
     * slot in positions and the next item starts with angleStep reset to 20, which then drops by
     * one per frame down to 2. The check runs before the move, so a frame can overshoot by up to
     * one step, which the snap corrects.
     */
    final void stepExpand(){
	    	running=true;
	       if(index<itemCount){
	    	   double angle=currentAngles.get(index);
	    	   double endAngle=startAngles.get(index);
	    	   ImageView t=itemViews.get(index);
	    		if (angle<endAngle+1) {
	    			angle=angle+angleStep;
					Point point=pointOnCircle(center,arcRadius,angle);
					t.layout(point.x - itemSize / 2, point.y - itemSize / 2,
	                		point.x + itemSize / 2, point.y + itemSize / 2);
	                t.setVisibility(View.VISIBLE);
	                currentAngles.set(index, angle);
				}else{
					 angleStep=20;
					 Point point=positions.get(index);
					 t.layout(point.x, point.y, point.x + itemSize, point.y + itemSize);
					 index=index+1;
				}
	       }else{
	    	   running=false;
	       }
	       if(running){
	    	   if(angleStep>2){
	    		   angleStep--; 
	    	   }
	    	  
	    	   if(expandTask==null){
	    		   expandTask=new ExpandTask(this);
	    	   }
	    	   expandTask.schedule();
	    	   
	       }
	    }
    /**
     * Moves all items by the same step each frame. Because each closed and open angle pair differs
     * by 90°, every item hits the limit on the same frame, and then all snap to positions. The
     * step starts at 14 and loses one per frame down to 2, so the sweep slows toward its end.
     */
    final void runExpand() {
    	running=true;
    	int total=itemCount;
    	for(int i=0;i<total;i++){
    		double angle=currentAngles.get(i);
    		double endAngle=startAngles.get(i);
    		ImageView t=itemViews.get(i);
    		if (angle<endAngle+1) {
    			angle=angle+angleStep;
				Point point=pointOnCircle(center,arcRadius,angle);
				t.layout(point.x - itemSize / 2, point.y - itemSize / 2,
                		point.x + itemSize / 2, point.y + itemSize / 2);
                t.setVisibility(View.VISIBLE);
                currentAngles.set(i, angle);
			}else{
				running=false;
			}
    	}
    	if(!running){
    		 for(int i=0;i<total;i++){
    			 ImageView t=itemViews.get(i);
    			 Point point=positions.get(i);
    			 t.layout(point.x, point.y, point.x + itemSize, point.y + itemSize);
    		 }
    		return;
    	}
    	if(angleStep>2){
    		angleStep--;
    	}
    	if(showTask==null){
    		showTask=new ShowTask(this);
    	}
    	showTask.schedule();
    	
	}
   
    /**
     * Works from the last item back to the first, hiding each once it falls 3° past its closed
     * angle. angleStep starts at 20 and only grows while below 12, so this path moves at a
     * constant 20° per frame.
     */
    final void stepCollapse() {
    	running=true;
    	if(index>=0){
    		double angle=currentAngles.get(index);
 	    	   double endAngle=endAngles.get(index);
 	    	   ImageView t=itemViews.get(index);
 	    	  
 	    		if (angle>endAngle-3) {
 	    			angle=angle-angleStep;
 					Point point=pointOnCircle(center,arcRadius,angle);
 					t.layout(point.x - itemSize / 2, point.y - itemSize / 2,
 	                		point.x + itemSize / 2, point.y + itemSize / 2);
 	                t.setVisibility(View.VISIBLE);
 	                currentAngles.set(index, angle);
 				}else{
 					angleStep=20;
 					 t.setVisibility(View.GONE);
 					 
 					 index=index-1;
 				}
    	}else{
    		running=false;
    	}
    	
    	 if(running){
	    	   if(angleStep<12){
	    		   angleStep++; 
	    	   }
	    	   
	    	    if(collapseTask==null){
	    	    	collapseTask=new CollapseTask(this);
	    	    }
	    	    collapseTask.schedule();
	       }
	}
	/**
	 * Moves every item back together, with angleStep starting at 1 and growing by one per frame up
	 * to 12, so the sweep speeds up. Once the items are 3° past their closed angles they are all
	 * hidden rather than snapped.
	 */
	final void runCollapse() {
		
		running=true;
    	int total=itemCount;
    	
    	for(int i=0;i<total;i++){
    		double angle=currentAngles.get(i);
    		double endAngle=endAngles.get(i);
    		ImageView t=itemViews.get(i);
    		if (angle>endAngle-3) {
    			angle=angle-angleStep;
				Point point=pointOnCircle(center,arcRadius,angle);
				t.layout(point.x - itemSize / 2, point.y - itemSize / 2,
                		point.x + itemSize / 2, point.y + itemSize / 2);
                t.setVisibility(View.VISIBLE);
                currentAngles.set(i, angle);
			}else{
				running=false;
			}
    	}
    	if(!running){
    		 for(int i=0;i<total;i++){
    			 ImageView t=itemViews.get(i);
    			 t.setVisibility(View.GONE);
    		 }
    		
    		
    	}else{
	    	 if(angleStep<12){
		    		angleStep++;
		    	}
	    	 
	    	 if(hideTask==null){
	    		 hideTask=new HideTask(this);
	    	 }
	    	 hideTask.schedule();
    	}
	}

	//切换菜单的展开与收起状态
	void toggleMenu() {
		if(!opened){
			angleStep=14;
			currentAngles=new ArrayList<Double>(itemCount);
			copyAngles(currentAngles,endAngles);
			if(!animating){
				Animation animation=null;
				for(int i=0;i<itemCount;i++){
					animation=AnimationUtils.loadAnimation(context, R.anim.alpha_to1);
					itemViews.get(i).startAnimation(animation);
				}
				runExpand();
			}else{
				this.index=0;
				angleStep=20;
				stepExpand();
			}
		}else{
			angleStep=1;
			currentAngles=new ArrayList<Double>(itemCount);
			copyAngles(currentAngles,startAngles);
			if(!animating){
				Animation animation=null;
				for(int i=0;i<itemCount;i++){
					animation=AnimationUtils.loadAnimation(context, R.anim.alpha_to0);
					itemViews.get(i).startAnimation(animation);
				}
				runCollapse();
			}else{
				this.index=itemCount-1;
				angleStep=20;
				stepCollapse();
			}
		}
		opened=!opened;
	}
   
	/**
	 * Only opens; when the menu is already opened, the call does nothing.
	 */
	public final void  toggle() {
	    if(!opened){
	    	angleStep=14;
	    	currentAngles=new ArrayList<Double>(itemCount);
	    	copyAngles(currentAngles,endAngles);
		    if(!animating){
		    Animation animation=null;
        	for(int i=0;i<itemCount;i++){
        		 animation=AnimationUtils.loadAnimation(context, R.anim.alpha_to1);
                 itemViews.get(i).startAnimation(animation);
        	}
        	runExpand();
		    }else{
		    	this.index=0;
		    	angleStep=20;
		    	stepExpand();
		    }
        	opened=!opened;
        }
	}
     
    public final void setListener(CircleMenuListener listener) {
		this.listener = listener;
	}
    
	/**
	 * Places only the center button, at 45° from the corner at distance radius. Example at density
	 * 1 in a 480 × 800 view: 60 · sin 45° ≈ 42 gives (438, 758), and subtracting 27 gives a
	 * top-left of (411, 731). Item views are positioned only by the animation steps.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//中心点
        int y = viewHeight - (int) (Math.sin(Math.toRadians(45)) * radius);
        
        
        int x = viewWidth - (int) (Math.cos(Math.toRadians(45)) * radius);
        origin = new Point(x - itemSize / 2, y - itemSize / 2);
        //计算各个菜单的位置
        positions=computePositions(position);
      //计算各个菜单的角度
        if (position==1) {
			endAngles=computeAngles(4);
			startAngles=computeAngles(1);
		}else if(position==2){
			endAngles=computeAngles(1);
			startAngles=computeAngles(2);
		}else if(position==3){
			endAngles=computeAngles(2);
			startAngles=computeAngles(3);
		}else if(position==4){
			endAngles=computeAngles(3);
			startAngles=computeAngles(4);
		}
        
        centerButton.layout(origin.x, origin.y, origin.x + itemSize, origin.y + itemSize);
        
	}
	/**
	 * Android measures before it lays out, so center, the bottom-right corner, is set before
	 * onLayout uses it; quadrant 2 angles therefore land inside the view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		centerButton.measure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        viewWidth = widthSize;
        viewHeight = heightSize;
        
        center=new Point(viewWidth, viewHeight);
	}
	 

}
