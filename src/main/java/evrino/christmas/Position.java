package evrino.christmas;

/**
 * Top-left corner of a hidden item in its scene, in pixels.
 */
public class Position {
	private int left;
	private int top;

	public Position(int left, int top) {
		this.left = left;
		this.top = top;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}
}
