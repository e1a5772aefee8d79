/*
 * Checks BaseGameView's linking rules on a NormalGameView with a 6 by 7 board, outside challenge
 * mode, with cells written into its map by hand. link returns whether two cells connect and leaves
 * its route in the private "path" list, from which turns counts the bends. die, change and win are
 * checked on a 4 by 4 map that replaces the board outright.
 */
package chance.llk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import chance.llk.Constants;
import chance.llk.view.gameview.BaseGameView;
import chance.llk.view.gameview.NormalGameView;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {
	private BaseGameView view;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Constants.challenge = false;
		BoardView.xCount = 6;
		BoardView.yCount = 7;
		view = new NormalGameView(Robolectric.buildActivity(Activity.class).setup().get(), null);
	}

	private List<Point> path() {
		return ReflectionHelpers.getField(view, "path");
	}

	/** The turns of the path that link finds from a to b, -1 where there is none. */
	private int turns(Point a, Point b) {
		// The path holds both ends and each corner, so its size minus two is the bend count. A
		// straight two-point link gives 0, and a four-point path gives 2.
		return view.link(a, b) ? path().size() - 2 : -1;
	}

	@Test
	public void linksWithAtMostTwoTurns() {
		Point a = new Point(1, 1), b = new Point(1, 3), c = new Point(3, 3);
		view.map[1][1] = view.map[1][3] = 1;
		assertEquals(0, turns(a, b));

		view.map[1][3] = 0;
		view.map[3][3] = 1;
		assertEquals(1, turns(a, c));

		// Filling (1,3) and (3,1) blocks both one-bend corners, so the only link runs through x=2
		// with two bends, as the next assert spells out.
		view.map[1][3] = view.map[3][1] = 2;
		assertEquals(2, turns(a, c));
		assertArrayEquals(new Point[] { a, new Point(2, 1), new Point(2, 3), c }, path().toArray());
	}

	@Test
	public void refusesUnequalOrWalledInTiles() {
		view.map[2][2] = view.map[4][4] = 1;
		view.map[2][3] = 2;
		assertFalse(view.link(new Point(2, 2), new Point(2, 3)));
		// A tile never links to itself, even though its value equals its own.
		assertFalse(view.link(new Point(2, 2), new Point(2, 2)));

		view.map[1][2] = 3;
		view.map[3][2] = 4;
		view.map[2][1] = 5;
		// Every neighbour of (2,2) is now filled, so no path can leave it.
		assertFalse(view.link(new Point(2, 2), new Point(4, 4)));
	}

	@Test
	public void aDeadBoardIsReshuffledUntilAPairLinks() {
		BoardView.xCount = 4;
		BoardView.yCount = 4;
		view.map = new int[][] { { 0, 0, 0, 0 }, { 0, 1, 2, 0 }, { 0, 2, 1, 0 }, { 0, 0, 0, 0 } };
		assertTrue(view.die());

		view.change();
		assertFalse(view.die());
		int[] tiles = { view.map[1][1], view.map[1][2], view.map[2][1], view.map[2][2] };
		Arrays.sort(tiles);
		assertArrayEquals(new int[] { 1, 1, 2, 2 }, tiles);

		// An empty board has no pair left to link, yet it is not dead: die is false and win is
		// true.
		view.map = new int[4][4];
		assertFalse(view.die());
		assertTrue(view.win());
	}
}
