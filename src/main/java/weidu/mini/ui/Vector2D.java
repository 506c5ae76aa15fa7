/*
 * Two-dimensional float vector for points and offsets. Each operation returns a new instance and
 * leaves both operands unchanged, but x and y are public, so callers can still change a vector in
 * place.
 */
package weidu.mini.ui;

/**
 * 二维向量, 翻页曲线的点和位移; 运算都返回新对象
 */
public class Vector2D {
	public float x;
	public float y;

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float distance(Vector2D other) {
		// Euclidean distance; Math.hypot avoids overflow in the intermediate squares, and the
		// result is narrowed back to float.
		return (float) Math.hypot(other.x - x, other.y - y);
	}

	public Vector2D sum(Vector2D other) {
		return new Vector2D(x + other.x, y + other.y);
	}

	public Vector2D sub(Vector2D other) {
		return new Vector2D(x - other.x, y - other.y);
	}

	public Vector2D mult(float f) {
		return new Vector2D(x * f, y * f);
	}

	/**
	 * Scales to length 1 by dividing by the length, e.g. (3,4) becomes (0.6,0.8); a zero vector
	 * gives NaN components because 0/0 in float is NaN.
	 */
	public Vector2D normalize() {
		float len = (float) Math.hypot(x, y);
		return new Vector2D(x / len, y / len);
	}
}
