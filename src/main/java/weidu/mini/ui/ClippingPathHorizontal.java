/*
 * Curl geometry for pages turned sideways, pivoting about mOrigin = (width, 0) with a flip radius
 * of the view width. A press on the right half starts a forward flip from a small movement. A
 * press on the left half first calls previousView, then starts from a movement of the full width
 * (doubled in dynamic mode), so the page curls back in. Move events set the direction, each
 * animation step adds or subtracts the speed along x, and FlipAnimationStepEnd records whether a
 * flip finished to the right or to the left.
 */
package weidu.mini.ui;

class ClippingPathHorizontal extends ClippingPath
{
	/**
	 * True after a right-half press or a drag leftward; it sets the sign of each animation step
	 * and is what isFlipBack returns.
	 */
	private boolean bFlipRight;
	private boolean mToRight = false;
	private boolean mToLeft = false;
	private boolean mIsClickRight;

	public ClippingPathHorizontal(CurlPageView pageCurlView)
	{
		super(pageCurlView);
	}

	@Override
	public void ResetClipEdge()
	{
		mA = new Vector2D(mInitialEdgeOffset, 0);
		mB = new Vector2D(pageCurlView.getWidth(), pageCurlView.getHeight());
		mC = new Vector2D(pageCurlView.getWidth(), 0);
		mD = new Vector2D(0, 0);
		mE = new Vector2D(0, 0);
		mF = new Vector2D(0, 0);
		mOldF = new Vector2D(0, 0);
		mOrigin = new Vector2D(pageCurlView.getWidth(), 0);
	}

	@Override
	public Vector2D CapMovement(Vector2D point, boolean bMaintainMoveDir)
	{
		// A point farther than mFlipRadius from mOrigin is pulled back. With bMaintainMoveDir a
		// new point is returned on the circle along the same direction. Otherwise point itself is
		// edited: x is clamped to the radius and y is put on the circle, e.g. width 480 and x
		// offset 240 give y = sin(acos(0.5))*480 ≈ 415.7. FlipAnimationStep depends on this
		// in-place edit, since it discards the return value.
		if (point.distance(mOrigin) > mFlipRadius){
			if (bMaintainMoveDir){
				point = mOrigin.sum(point.sub(mOrigin).normalize().mult(mFlipRadius));
			}else{
				if (point.x > mOrigin.x + mFlipRadius){
					point.x = mOrigin.x + mFlipRadius;
				}else if (point.x < mOrigin.x - mFlipRadius){
					point.x = mOrigin.x - mFlipRadius;
				}
				point.y = (float) (Math.sin(Math.acos(Math.abs(point.x - mOrigin.x)/mFlipRadius))*mFlipRadius);
			}
		}
		return point;
	}
	
	@Override
	public boolean isToRight(){
		return mToRight;
	}
	@Override
	public boolean isToLeft(){
		return mToLeft;
	}
	@Override
	public boolean isClickRight(){
		return mIsClickRight;
	}
	@Override
	public boolean isClickRight(Vector2D downPoint){
		final int width = pageCurlView.getWidth();
		// Strictly past the middle counts as right, e.g. width 480: x=241 is right, x=240 is not.
		boolean cr = (downPoint.x > (width >> 1))?true:false;
		return cr;
	}
	
	@Override
	protected void initFlipRadius(){
		mFlipRadius = pageCurlView.getWidth();
	}
	@Override
	public boolean FlipAnimationStepEnd(){
		// The flip ends once mA.x is within 1 of either edge. The flags change only when the flip
		// kept its starting side: a right press still moving right sets mToRight, and a left press
		// still moving back sets mToLeft; otherwise both keep their old values.
		final boolean l = (mA.x < 1);
		final boolean r = (mA.x > (pageCurlView.getWidth() - 1));
		final boolean v = ( l || r );
		
		if (v){
			if(mIsClickRight){
				if (bFlipRight){
					mToLeft = false;
					mToRight = true;
				}
			}else {
				if(!bFlipRight){
				   mToLeft = true;
				   mToRight = false;
				}
			}
		}
		return v;
	}

	@Override
	public void doSimpleCurl(Vector2D pMovement)
	{
		// mA sits on the bottom edge at width - movement.x. While mA is past the middle, mD is on
		// the right edge; otherwise mD is on the top edge at 2*mA.x. E.g. width 480, height 800,
		// movement 120 gives mA.x=360 and mD=(480, 800-120*800/360 ≈ 533.3).
		final int width = pageCurlView.getWidth();
		final int height = pageCurlView.getHeight();
		mA.x = width - pMovement.x;
		mA.y = height;
		mD.x = 0;
		mD.y = 0;

		if (mA.x > width / 2){
			mD.x = width;
			mD.y = height - (width - mA.x) * height / mA.x;
		}else{
			mD.x = 2 * mA.x;
			mD.y = 0;
		}

		// The fold angle comes from mD; mF is the corner turned through twice that angle about mA,
		// and mE is taken from the same rotation.
		final double angle = Math.atan((height - mD.y) / (mD.x + pMovement.x - width));
		final double _cos = Math.cos(2 * angle);
		final double _sin = Math.sin(2 * angle);
		mF.x = (float) (width - pMovement.x + pMovement.x * _cos);
		mF.y = (float) (height - pMovement.x * _sin);

		if (mA.x > width / 2){
			mE.x = mD.x;
			mE.y = mD.y;
		}else {
			mE.x = (float) (mD.x + (width - mD.x) * _cos);
			mE.y = (float) -((width - mD.x) * _sin);
		}
	}
	
	@Override
	public void doDynamicCurl( Vector2D pMovement )
	{
		final int width = pageCurlView.getWidth();
		final int height = pageCurlView.getHeight();
		// mF follows the movement measured from the bottom-right corner, offset by 0.1.
		mF.x = width - pMovement.x + 0.1f;
		mF.y = height - pMovement.y + 0.1f;

		// After mA was pinned at 0 on the last call, mF may not move left of or above the saved
		// mOldF, so the fold stays put.
		if (mA.x == 0){
			mF.x = Math.min(mF.x, mOldF.x);
			mF.y = Math.max(mF.y, mOldF.y);
		}

		final float deltaX = width - mF.x;
		final float deltaY = height - mF.y;

		// BH is half the corner-to-mF distance. The fold line is the perpendicular bisector of
		// that segment and meets the bottom edge at mA and the right edge at mD.
		final float BH = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY)/2);
		final double tangAlpha = deltaY / deltaX;
		final double alpha = Math.atan(deltaY / deltaX);
		final double _cos = Math.cos(alpha);
		final double _sin = Math.sin(alpha);

		mA.x = (float) (width - BH / _cos);
		mA.y = height;
		mD.y = (float) (height - BH / _sin);
		mD.x = width;

		// mA is pinned at 0, and while pinned the current mF is saved for the next call.
		mA.x = Math.max(0, mA.x);

		if (mA.x == 0){
			mOldF.x = mF.x;
			mOldF.y = mF.y;
		}

		mE.x = mD.x;
		mE.y = mD.y;

		// When mD lies above the top edge (negative y), it is slid along the fold line onto the
		// top edge, and mE becomes the reflected point on that edge.
		if (mD.y < 0){
			mD.x = (float) width + (float)(mD.y * tangAlpha);
			mE.y = 0;
			mE.x = (float) width + (float)(Math.tan(2 * alpha) * mD.y);
		}
	}

	@Override
	public void onTouchEventActionDown(Vector2D downPoint, Vector2D point, Vector2D pMovement)
	{
		int width = pageCurlView.getWidth();
		// The pMovement set here is the starting point for later moves and for the animation
		// steps; on the left half, previousView runs before the movement is set.
		if (downPoint.x > (width >> 1)){
				pMovement.x = mInitialEdgeOffset;
				pMovement.y = mInitialEdgeOffset;
				bFlipRight = true;
				mIsClickRight = true;
		}else{
				bFlipRight = false;
				mIsClickRight = false;
				pageCurlView.previousView();
			    if(pageCurlView.IsCurlModeDynamic()){
			    	width <<= 1;
			    }
				pMovement.x = width;
				pMovement.y = mInitialEdgeOffset;
		}
	}

	@Override
	public void onTouchEventActionMove(Vector2D downPoint, Vector2D point, Vector2D pMovement)
	{
		// Keeps movement.y at least 1. Direction comes from the current point against the press
		// point, so a drag ending left of where it started flips forward.
		if (pMovement.y <= 1){
			pMovement.y = 1;
		}
		if( point.x < downPoint.x ){
			bFlipRight = true;
		}else{
			bFlipRight = false;
		}
	}

	@Override
	public void FlipAnimationStep(int pCurlSpeed, Vector2D pMovement){
		{
			// Positive speed adds to movement.x when flipping right and subtracts otherwise;
			// CapMovement then clamps the vector in place.
			float curlSpeed = pCurlSpeed;
			if (!bFlipRight){
				curlSpeed *= -1;
			}
			pMovement.x += curlSpeed;
			CapMovement(pMovement, false);
		}
	}
	@Override
	public boolean isFlipBack()
	{
		return (bFlipRight);
	}
}
