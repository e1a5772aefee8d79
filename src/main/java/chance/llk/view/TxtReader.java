/*
 * Parses a level file into grids kept in a static map keyed by level number. The text is split on
 * CRLF into blocks: an "LV=n" line, an "XY=w,h" line, then h rows of characters. Each block
 * becomes an int[h][w + 2] grid, where '1' gives 1 and any other character gives 0. loadData fills
 * the map, and getGameStateData and getGameStateToltalNumer read it afterwards.
 */
package chance.llk.view;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TxtReader {
	/**
	 * Shared across loads; a level number loaded again replaces its earlier grid.
	 */
	public static Map<Integer, int[][]> gameStateDataArray = new HashMap<Integer, int[][]>();
	static Pattern lp = Pattern.compile("LV=(\\d+)");
	static Pattern lnp = Pattern.compile("XY=(\\d+),(\\d+)");

	//获取数据
	public static int[][] getGameStateData(int stateNo) {
		return gameStateDataArray.get(stateNo);
	}

	//获取地图总数
	public static int getGameStateToltalNumer() {
		return gameStateDataArray.size();
	}
	/**
	 * 内部方法。
	 */
	private static int[][] parseData(String[] data, int start, int end, int len_x, int len_y) {
		//所以这里真实的存取数据哦长度为len_x+2 ,len_y
		int[][] ret = new int[len_y][len_x];
		String tmp;
		int j;
		char c;
		int i, value;
		// Row j comes from line start + j and column k from its k-th character; cells past a short
		// line stay 0.
		for (i = start, j = 0; i < end; i++, j++) {
			tmp = data[i];
			for (int k = 0; k < tmp.length(); k++) {
				c = tmp.charAt(k);
				value = getRet(c);
				ret[j][k] = value;
			}
		}
		return ret;
	}

	private static int getRet(char c) {
		int ret = 0;
		switch (c) {
		case '0':
			ret = 0;
			break;
		case '1':
			ret = 1;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * 根据lNpattern得道x,y
	 */
	private static int[] parseLen(String len) {
		Matcher mc = lnp.matcher(len);
		if (mc.find()) {
			return new int[] { Integer.valueOf(mc.group(1)), Integer.valueOf(mc.group(2)) };
		} else {
			return null;
		}
	}

	private static int parseLevel(String level) {
		Matcher mc = lp.matcher(level);
		if (mc.find()) {
			return Integer.valueOf(mc.group(1));
		} else {
			// A line without LV= gives 0, and loadData then returns false.
			return 0;
		}
	}

	public static boolean loadData(InputStream leveldatafile) throws IOException {
		// The stream is read with one read call into a buffer sized by available(), then decoded
		// with the platform default charset.
		byte[] buffer = new byte[leveldatafile.available()];
		leveldatafile.read(buffer);
		String[] tmp = new String(buffer).split("\r\n");
		boolean end = false;
		// 现在我们的数据都LV=1\r\nXY=6,7\r\n进入了下面这样的结构
		int current = 0;// 标记当前读到哪个位置了
		while (!end) {
			int level = parseLevel(tmp[current]);
			int len[] = parseLen(tmp[current + 1]);
			//默认两边都有一列为1的。x的长度需要+2，
			int len_x = len[0] + 2;
			int len_y = len[1];
			if (level <= 0) {
				return false;
			}
			int[][] _data = parseData(tmp, current + 2, current + 2 + len_y, len_x, len_y);
			if (_data != null) {
				//这里才正确存取数据
				gameStateDataArray.put(level, _data);
				// current 更新为下一条数据的lv比如LV=2
				current = current + len_y + 2;// 迭代循环的两个参数之一
			}
			// The loop ends only when current lands exactly on the line count.
			if (current == tmp.length) {
				end = true;
			} else {
				end = false;
			}
		}
		return true;
	}

}
