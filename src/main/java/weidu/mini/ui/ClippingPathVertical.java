/*
 * Curl geometry for pages turned vertically, the horizontal version with x and y swapped: pivot
 * mOrigin at (0, height), flip radius equal to the view height, and movement applied along y. A
 * press in the lower half starts a forward flip. A press in the upper half calls previousView
 * first and starts from the full height, doubled in dynamic mode. All four left/right and click
 * queries return false.
 */
package weidu.mini.ui;

class ClippingPathVertical extends ClippingPath
{
	/**
	 * True after a lower-half press or an upward drag; it sets the sign of each animation step and
	 * is what isFlipBack returns.
	 */
	private boolean bFlipDown;

	public ClippingPathVertical(CurlPageView pageCurlView)
	{
		super(pageCurlView);
	}

	@Override
	public void ResetClipEdge()
	{
		mA = new Vector2D(0, mInitialEdgeOffset);
		mB = new Vector2D(pageCurlView.getWidth(), pageCurlView.getHeight());
		mC = new Vector2D(0, pageCurlView.getHeight());
		mD = new Vector2D(0, 0);
		mE = new Vector2D(0, 0);
		mF = new Vector2D(0, 0);
		mOldF = new Vector2D(0, 0);
		
		mOrigin = new Vector2D(0, pageCurlView.getHeight());// 内翻
	}

	@Override
	public Vector2D CapMovement(Vector2D point, boolean bMaintainMoveDir)
	{
		// Same capping as the horizontal version with axes swapped: y is clamped to the radius and
		// x is put on the circle, e.g. height 800 and y offset 400 give x ≈ 692.8. In that branch
		// point is edited in place, which FlipAnimationStep depends on.
		if (point.distance(mOrigin) > mFlipRadius){
			if (bMaintainMoveDir){
				point = mOrigin.sum(point.sub(mOrigin).normalize().mult(mFlipRadius));
			}else{
				if (point.y > mOrigin.y + mFlipRadius){
					point.y = mOrigin.y + mFlipRadius;
				}else if (point.y < mOrigin.y - mFlipRadius){
					point.y = mOrigin.y - mFlipRadius;
				}
				point.x = (float) (Math.sin(Math.acos(Math.abs(point.y - mOrigin.y)/mFlipRadius))*mFlipRadius);
			}
		}
		return point;
	}
	@Override
	public boolean isToRight(){
		return false;
	}
	@Override
	public boolean isToLeft(){
		return false;
	}
	@Override
	public boolean isClickRight(Vector2D downPoint){
		return false;
	}
	
	@Override
	public boolean isClickRight(){
		return false;
	}
	
	@Override
	protected void initFlipRadius(){
		mFlipRadius = pageCurlView.getHeight();
	}
	@Override
	public boolean FlipAnimationStepEnd(){
		// The flip ends once mA.y is within 1 of the top or bottom edge; no direction flags are
		// kept.
		return (mA.y < 1 || mA.y > pageCurlView.getHeight() - 1);
	}

	@Override
	public void doSimpleCurl(Vector2D pMovement)
	{
		final int width = pageCurlView.getWidth();
		final int height = pageCurlView.getHeight();
		// mA sits on the right edge at height - movement.y. While past the middle, mD is on the
		// bottom edge; otherwise it is on the left edge at 2*mA.y. E.g. width 480, height 800,
		// movement 200 gives mA.y=600 and mD=(480-200*480/600=320, 800).
		mA.x = width;
		mA.y = height - pMovement.y;
		mD.x = 0;
		mD.y = 0;

		if (mA.y > height / 2){
			mD.x = width - (height - mA.y) * width / mA.y;
			mD.y = height;
		}else{
			mD.x = 0;
			mD.y = 2 * mA.y;
		}

		final double angle = Math.atan((width - mD.x) / (mD.y + pMovement.y - height));
		final double _cos = Math.cos(2 * angle);
		final double _sin = Math.sin(2 * angle);
		mF.x = (float) (width - pMovement.y * _sin);
		mF.y = (float) (height - pMovement.y + pMovement.y * _cos);

		if (mA.y > height / 2){
			mE.x = mD.x;
			mE.y = mD.y;
		}else {
			mE.x = (float) -((height - mD.y) * _sin);
			mE.y = (float) (mD.y + (height - mD.y) * _cos);
		}
	}
	
	@Override
	public void doDynamicCurl( Vector2D pMovement )
	{
		final int width = pageCurlView.getWidth();
		final int height = pageCurlView.getHeight();
		mF.x = width - pMovement.x + 0.1f;
		mF.y = height - pMovement.y + 0.1f;

		// After mA was pinned at 0 on the last call, mF is held at the saved mOldF limits.
		if (mA.y == 0){
			mF.x = Math.min(mF.x, mOldF.x);
			mF.y = Math.max(mF.y, mOldF.y);
		}

		final float deltaX = width - mF.x;
		final float deltaY = height - mF.y;

		// BH is half the corner-to-mF distance. Alpha is measured as deltaX/deltaY, so the fold
		// meets the right edge at mA and the bottom edge at mD.
		final float BH = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY)/2);
		final double tangAlpha = deltaX / deltaY;
		final double alpha = Math.atan(deltaX / deltaY);		//tan b= deltaX/deltaY
		final double _cos = Math.cos(alpha);
		final double _sin = Math.sin(alpha);

		mA.x = width;
		mA.y = (float) (height - BH / _cos);
		mD.y = height;
		mD.x = (float) (width - BH / _sin);

		// mA.y is pinned at 0, and while pinned mF is saved for the next call.
		mA.y = Math.max(0, mA.y);

		if (mA.y == 0){
			mOldF.x = mF.x;
			mOldF.y = mF.y;
		}

		mE.x = mD.x;
		mE.y = mD.y;

		// When mD lies left of the left edge, it is slid along the fold onto that edge, and mE
		// becomes the reflected point on it.
		if (mD.x < 0){
			mD.y = (float) height + (float)(mD.x * tangAlpha);
			mE.x = 0;
			mE.y = (float) height + (float)(Math.tan(2 * alpha) * mD.x);
		}
	}

	@Override
	public void onTouchEventActionDown(Vector2D downPoint, Vector2D point, Vector2D pMovement)
	{
		int height = pageCurlView.getHeight();
		// On the upper half, previousView runs before the movement is set, and movement.x stays at
		// the small offset.
		if (downPoint.y > (height >> 1)){
			pMovement.x = mInitialEdgeOffset;
			pMovement.y = mInitialEdgeOffset;
			bFlipDown = true;
		}else{
			bFlipDown = false;
			pageCurlView.previousView();
			
			pMovement.x = mInitialEdgeOffset;
		    if(pageCurlView.IsCurlModeDynamic()){
		    	height <<= 1;
		    }
			pMovement.y = height;
		}
	}

	@Override
	public void onTouchEventActionMove(Vector2D downPoint, Vector2D point, Vector2D pMovement)
	{
		// Keeps movement.x at least 1; a drag ending above its press point flips forward.
		if (pMovement.x <= 1){
			pMovement.x = 1;
		}
		if( point.y < downPoint.y ){
			bFlipDown = true;
		}else{
			bFlipDown = false;
		}
	}

	@Override
	public void FlipAnimationStep(int pCurlSpeed, Vector2D pMovement){
		{
			// Positive speed adds to movement.y when flipping down and subtracts otherwise;
			// CapMovement then clamps the vector in place.
			float curlSpeed = pCurlSpeed;
			if (!bFlipDown){
				curlSpeed *= -1;
			}
			pMovement.y += curlSpeed;
			CapMovement(pMovement, false);
		}
	}
	@Override
	public boolean isFlipBack()
	{
		return (bFlipDown);
	}
}
