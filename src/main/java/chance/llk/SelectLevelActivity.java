/*
 * Lists every level with either its number image or a lock icon, its last and best scores and
 * three star icons, all read from the SharedPreferences file "test". onCreate sets gray stars and
 * overlays any stored star drawables. onResume reloads the scores and the unlock limit, lights
 * stars through LightStar for unlocked levels and rebuilds the list adapter. A tapped level within
 * the limit starts GameActivity after its LevelConfigure is copied into static fields. Stars are
 * stored as drawable resource ids under zero-based keys, while scores and times use one-based
 * keys.
 */
package chance.llk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import chance.llk.view.BoardView;
import chance.llk.view.gameview.BaseGameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectLevelActivity extends Activity {
	
	/**
	 * Per-level arrays indexed from zero, so level n sits at index n-1.
	 */
	private int[] last = new int[Constants.LevelNum];
	private int[] best = new int[Constants.LevelNum];
	/**
	 * The drawable shown for each row starts as the lock, and onResume swaps in the level's number
	 * image once the level is unlocked.
	 */
	private int[] locked = new int[Constants.LevelNum];
	/**
	 * onResume reads this array up to index LevelLimit-1, so it needs at least that many entries.
	 */
	private int[] levelimage = { R.drawable.n_1, R.drawable.n_2,
			R.drawable.n_3, R.drawable.n_4, R.drawable.n_5, R.drawable.n_6,
			R.drawable.n_7, R.drawable.n_8, R.drawable.n_9, R.drawable.n_10,
			R.drawable.n_11, R.drawable.n_12, R.drawable.n_13,
			R.drawable.n_14, R.drawable.n_15, R.drawable.n_16,
			R.drawable.n_17, R.drawable.n_18, R.drawable.n_19,
			R.drawable.n_20 };
	private int[] star1 = new int[Constants.LevelNum];
	private int[] star2 = new int[Constants.LevelNum];
	private int[] star3 = new int[Constants.LevelNum];

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_level);

		for (int i = 0; i < Constants.LevelNum; i++) {
			locked[i] = R.drawable.locked;
			star1[i] = R.drawable.star_gray;
			star2[i] = R.drawable.star_gray;
			star3[i] = R.drawable.star_gray;
		}

		// A star never stored keeps its gray default.
		for (int i = 0; i < Constants.LevelNum; i++) {
			// These keys use the zero-based index, the same index LightStar uses when it writes.
			int stored1 = ReadMyData("star1" + i);
			int stored2 = ReadMyData("star2" + i);
			int stored3 = ReadMyData("star3" + i);
			if (stored1 != 0)
				star1[i] = stored1;
			if (stored2 != 0)
				star2[i] = stored2;
			if (stored3 != 0)
				star3[i] = stored3;
		}
	}

	/**
	 * Takes a one-based level number and turns its stars yellow based on the stored remaining and
	 * total times. This method never turns a star back to gray.
	 */
	private void LightStar(int l) {
		int total = ReadMyData("totaltime" + l);
		int remain = ReadMyData("remaintime" + l);
		// For example, total 120 and remain 70 gives 210/120 = 1, and remain 90 gives 270/120 = 2.
		// A zero total maps to 4, which lights nothing.
		int div = total != 0 ? remain * 3 / total : 4;
		switch (div) {
		// The cases deliberately fall through: 2 lights all three stars, 1 lights star2 and star1,
		// and 0 lights only star1. A value of 3 (no time used) lights none.
		case 2:
			if (star3[l - 1] != R.drawable.star_yellow)
				star3[l - 1] = R.drawable.star_yellow;
		case 1:
			if (star2[l - 1] != R.drawable.star_yellow)
				star2[l - 1] = R.drawable.star_yellow;
		case 0:
			if (star1[l - 1] != R.drawable.star_yellow)
				star1[l - 1] = R.drawable.star_yellow;
			break;
		case 3:
		default:
			break;
		}
		// Every level's stars are written back on each call, and each write commits separately.
		for (int i = 0; i < Constants.LevelNum; i++) {
			WriteMyData("star1" + i, star1[i]);
			WriteMyData("star2" + i, star2[i]);
			WriteMyData("star3" + i, star3[i]);
		}
	}

	@Override
	protected void onResume() {
		// Opening level select always switches challenge mode off.
		Constants.challenge = false;
		for (int i = 1; i <= best.length; i++)
		{
			best[i - 1] = ReadMyData("best" + i);
		}
		
		for (int i = 1; i <= last.length; i++)
		{
			last[i - 1] = ReadMyData("last" + i);
		}
		// With nothing stored the read gives 0, so LevelLimit is 1 and only level 1 is unlocked.
		Constants.LevelLimit = ReadMyData("limit") + 1;
		// For example, with a limit of 3, levels 3, 2 and 1 get their number images and LightStar
		// runs for levels 2 and 1. The last level also lights its own stars once it is unlocked.
		for (int i = Constants.LevelLimit; i >= 1; i--) {
			locked[i - 1] = levelimage[i - 1]; 

			if (i >= 2)
				LightStar(i - 1);
			if (i == Constants.LevelNum)
				LightStar(i);
		}

		ListView listView = (ListView) findViewById(R.id.listView1); // 找到ListView
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Rows follow array order, so list position p is level p+1.
		for (int i = 0; i < last.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("level_image", locked[i]);
			listItem.put("last0", last[i]);
			listItem.put("best0", best[i]);
			listItem.put("star1", star1[i]);
			listItem.put("star2", star2[i]);
			listItem.put("star3", star3[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.listview,

				new String[] { "level_image", "last0", "best0", "star1",
						"star2", "star3" },

				new int[] { R.id.level_image, R.id.last0, R.id.best0,
						R.id.imStar1, R.id.imStar2, R.id.imStar3 });

		listView.setAdapter(simpleAdapter);
		// listView单击事件
		listView
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final int levelclick = position + 1;
						// Taps on rows above LevelLimit do nothing.
						if (Constants.LevelLimit >= levelclick) {
							Intent intent = new Intent();
							intent.setClass(SelectLevelActivity.this,
									GameActivity.class);
							LevelConfigure configure = LevelConfigure.getConfigure(levelclick);
							// Without a configure, GameActivity still starts, using whatever board
							// size, time and level the static fields already hold.
							if (configure != null)
							{
								BoardView.xCount = configure.xCount;
								BoardView.yCount = configure.yCount;
								BaseGameView.totalTime0 = configure.totalTime;
								Constants.Level = levelclick;
							}
							startActivity(intent);
						}
					}

				});
		super.onResume();
	}

	public void OnClick_Back(View v) {
		finish();
	}

	public void WriteMyData(String key, int data) // 保存自己的数据
	{
		SharedPreferences mySharedPreferences = getSharedPreferences("test",
				Activity.MODE_APPEND);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt(key, data);
		editor.commit();
	}

	/**
	 * A missing key reads as 0, which the callers treat as having no data.
	 */
	public int ReadMyData(String key) // 读取自己的数据
	{
		SharedPreferences mySharedPreferences = getSharedPreferences("test",
				Activity.MODE_APPEND);
		int value = mySharedPreferences.getInt(key, 0);
		return value;
	}

}
