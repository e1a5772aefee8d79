/*
 * Feeds TxtReader.loadData level text from memory and checks the grid that getGameStateData
 * returns for each level number.
 */
package chance.llk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class TxtReaderTest {
	private static boolean load(String text) throws IOException {
		return TxtReader.loadData(new ByteArrayInputStream(text.getBytes()));
	}

	@Test
	public void readsEachLevelIntoItsGrid() throws IOException {
		// Each level is an LV= header, an XY= line and rows of digits, and each row becomes one
		// inner array.
		assertTrue(load("LV=1\r\nXY=1,2\r\n010\r\n001\r\nLV=2\r\nXY=0,1\r\n11\r\n"));
		assertArrayEquals(new int[][] { { 0, 1, 0 }, { 0, 0, 1 } }, TxtReader.getGameStateData(1));
		assertArrayEquals(new int[][] { { 1, 1 } }, TxtReader.getGameStateData(2));
	}

	@Test
	public void stopsWhereALevelHeaderIsMissing() throws IOException {
		// The second block lacks its LV= line, so the load returns false but still keeps level 3,
		// which was read before it.
		assertFalse(load("LV=3\r\nXY=0,1\r\n01\r\n\r\nXY=0,1\r\n10\r\n"));
		assertArrayEquals(new int[][] { { 0, 1 } }, TxtReader.getGameStateData(3));
	}
}
