package chance.llk.view;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import chance.llk.view.gameview.BaseGameView;

/** Plays a board as a player would: taps on tiles, a frame drawn after each link. */
public final class Board {
	/**
	 * This class sits in BoardView's package so tests in other packages can reach its
	 * package-level fields.
	 */
	public static int[][] map(BoardView view) {
		return view.map;
	}

	public static int selectedCount(BoardView view) {
		return view.selected.size();
	}

	/** Two equal tiles that link, or null on a dead board. */
	public static Point[] linkablePair(BaseGameView view) {
		// Tries every ordered pair of cells, skipping empty starts. link itself refuses unequal
		// tiles, so any pair it accepts is a match.
		int[][] map = view.map;
		for (int x = 0; x < map.length; x++)
			for (int y = 0; y < map[x].length; y++)
				for (int i = 0; i < map.length; i++)
					for (int j = 0; j < map[i].length; j++)
						if (map[x][y] != 0 && (i != x || j != y) && view.link(new Point(x, y), new Point(i, j)))
							return new Point[] { new Point(x, y), new Point(i, j) };
		return null;
	}

	/** A finger's tap, down and up, on the middle of cell p. */
	public static void tap(BoardView view, Point p) {
		Point screen = view.indexToScreen(p.x, p.y);
		// Aims at the middle of the icon so the touch maps back to cell p.
		float x = screen.x + view.iconSize / 2, y = screen.y + view.iconSize / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Links one pair, draws the next frame and lets the board's refresh run. */
	public static void linkOnePair(BaseGameView view) {
		// A linkable pair must exist; on a dead board this has none to tap.
		Point[] pair = linkablePair(view);
		tap(view, pair[0]);
		tap(view, pair[1]);
		// The link is shown on the next frame. The 500 ms of main-looper time then run what the
		// board posted, which empties the two cells.
		view.draw(new Canvas());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	public static int tiles(BoardView view) {
		int tiles = 0;
		for (int[] column : view.map)
			for (int tile : column)
				tiles += tile != 0 ? 1 : 0;
		return tiles;
	}

	/** Links every pair on the board; the refresh after the last one reports the win. */
	public static void clear(BaseGameView view) {
		// The count is taken once: 20 tiles make 10 links. This holds only if each link removes
		// two tiles and the board never ends dead.
		for (int i = tiles(view) / 2; i > 0; i--)
			linkOnePair(view);
	}
}
