/*
 * Runs the level-based mode. Each level fills the whole interior of a fresh grid with icon pairs,
 * shuffles it until some pair can link, and runs a new countdown from the level's total time.
 * Advancing a level copies its size and time from LevelConfigure into the shared static fields
 * before the board is rebuilt.
 */
package chance.llk.view.gameview;

import android.content.Context;
import android.util.AttributeSet;

import chance.llk.Constants;
import chance.llk.LevelConfigure;
import chance.llk.view.BoardView;

import java.util.Random;

public class NormalGameView extends BaseGameView{
	
	public NormalGameView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	@Override
	public void change() {	
		Random random = new Random();	
		int xtmp, ytmp;
		for (int x = 1; x < xCount-1; x++) {
			for (int y = 1; y < yCount-1; y++) {
					// Any interior cell may be a partner, empty or not; the border ring is never
					// touched, so it stays open for paths.
					xtmp = random.nextInt(xCount - 2) + 1; 
					ytmp = random.nextInt(yCount - 2) + 1;
					int tmp = map[x][y];
					map[x][y] = map[xtmp][ytmp];	
					map[xtmp][ytmp] = tmp;
			}
			
		}
		boolean lose = die(); // 判断失败
		if (lose) {
			change();
		}
	}
	
	@Override
	public void startNextPlay() {
		int level = Constants.Level;
		// Stays on the last level once LevelNum is reached; a null configure leaves the size, time
		// and level unchanged, so that level is played again.
		if(level < Constants.LevelNum){
			level++;
		}
		LevelConfigure levelConfigure = LevelConfigure.getConfigure(level);
		if(levelConfigure != null){
			BoardView.xCount = levelConfigure.xCount;
			BoardView.yCount = levelConfigure.yCount;
			totalTime0 = levelConfigure.totalTime;
			Constants.Level = level;
		}
		readyToPlay();
		startPlay();
	}
	
	@Override
	public void initMap() {
		// The new array takes the current xCount and yCount, so size changes from startNextPlay
		// take effect here; the border cells stay 0.
		map = new int[xCount][yCount];
		int i = 1; 
		boolean add = false;
		for (int x = 1; x < xCount-1; x++) {
			for (int y = 1; y < yCount-1; y++) {
					// Ids go out in pairs, two consecutive cells per id, and wrap to 1 on reaching
					// iconCounts.
					map[x][y] = i;
					if(add == true){
						i++;
						add = false;
						if(i== iconCounts){
							i=1;
						}
					}else {
						add = true;
					}
			}
		}
		change();
		invalidate();
	}	
	
	@Override
	public void readyToPlay() {
		reSetScore();
		leftTime0 = totalTime0;
		loadImage();
		initMap();
	}

	@Override
	public void startPlay() {
		isContinue = true;
		isStop = false;
		toolsChangedListener.onScoreChanged(score);
		toolsChangedListener.onLevelChanged(Constants.Level);
		if(Constants.btn_music){
			player.start();
		}
		refreshTime = new RefreshTime();
		t = new Thread(refreshTime);
		t.start();
		invalidate();
	}
	
	@Override
	public void replay() {
		readyToPlay();
		startPlay();
		
	}
	
	
	
	
	
}
