/*
 * Holds the board size and time limit for each of the 20 normal levels in a static map keyed by
 * level number. Every four levels the board grows, and within each group the time steps down from
 * 100 to 70 by 10. For example, level 6 is a 7 by 8 board with 90.
 */
package chance.llk;

import java.util.HashMap;
import java.util.Map;

public class LevelConfigure {
	public int xCount;
	public int yCount;
	public int totalTime;


	public LevelConfigure(int xCount, int yCount, int totalTime) {
		this.xCount = xCount;
		this.yCount = yCount;
		this.totalTime = totalTime;
	}

	public static Map<Integer, LevelConfigure> list = new HashMap<>();

	static {

		list.put(1 ,new LevelConfigure(6, 7,100));
		list.put(2 ,new LevelConfigure(6, 7,90));
		list.put(3 ,new LevelConfigure(6, 7,80));
		list.put(4 ,new LevelConfigure(6, 7,70));
		list.put(5 ,new LevelConfigure(7, 8,100));
		list.put(6 ,new LevelConfigure(7, 8,90));
		list.put(7 ,new LevelConfigure(7, 8,80));
		list.put(8 ,new LevelConfigure(7, 8,70));
		list.put(9 ,new LevelConfigure(8, 9,100));
		list.put(10,new LevelConfigure(8, 9,90));
		list.put(11,new LevelConfigure(8, 9,80));
		list.put(12,new LevelConfigure(8, 9,70));
		list.put(13,new LevelConfigure(9, 10,100));
		list.put(14,new LevelConfigure(9, 10,90));
		list.put(15,new LevelConfigure(9, 10,80));
		list.put(16,new LevelConfigure(9, 10,70));
		list.put(17,new LevelConfigure(9, 12,100));
		list.put(18,new LevelConfigure(9, 12,90));
		list.put(19,new LevelConfigure(9, 12,80));
		list.put(20,new LevelConfigure(9, 12,70));

	}
	/**
	 * Returns null for any level outside 1 to 20, since the map has no default.
	 */
	public static LevelConfigure getConfigure(int level) {
		return list.get(level);
	}
}
