/*
 * Base for page-curl geometry used by CurlPageView. Subclasses keep the fold points mA to mF, the
 * saved point mOldF and the pivot mOrigin, and update them from touch events and animation steps.
 * The constructor calls initFlipRadius, so each subclass sets mFlipRadius from the view size at
 * construction. ResetClipEdge must run before any curl method, because it allocates the points
 * those methods write into.
 */
package weidu.mini.ui;

abstract class ClippingPath
{
	protected CurlPageView pageCurlView;
	/**
	 * Pixel offset used for the starting movement on touch down and for the initial mA.
	 */
	protected int mInitialEdgeOffset = 20;
	public Vector2D mA;
	public Vector2D mB;
	public Vector2D mC;
	public Vector2D mD;
	public Vector2D mE;
	public Vector2D mF;
	public Vector2D mOldF;
	public Vector2D mOrigin;
	protected float mFlipRadius;


	public ClippingPath(CurlPageView pPageCurlView)
	{
		this.pageCurlView = pPageCurlView;
		initFlipRadius();
	}
	
	public abstract void ResetClipEdge();
	
	public abstract Vector2D CapMovement(Vector2D point, boolean bMaintainMoveDir);
	
	public abstract boolean isToRight();
	
	public abstract boolean isToLeft();
	
	public abstract boolean isClickRight();
	
	public abstract boolean isClickRight(Vector2D downPoint);
	
	public abstract boolean FlipAnimationStepEnd();
	
	public abstract void doSimpleCurl(Vector2D pMovement);
	
	public abstract void doDynamicCurl(Vector2D pMovement);

	public abstract void onTouchEventActionDown(Vector2D downPoint, Vector2D point, Vector2D pMovement);
	
	public abstract void onTouchEventActionMove(Vector2D downPoint, Vector2D point, Vector2D pMovement);
	
	public abstract void FlipAnimationStep(int pCurlSpeed, Vector2D pMovement);
	
	public abstract boolean isFlipBack();
	
	protected abstract void initFlipRadius();
}
