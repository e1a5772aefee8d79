/*
 * Runs the challenge mode on board shapes read by TxtReader. Each board takes a random layout from
 * 1 to 10, fills its marked cells with icon pairs and shuffles them until a pair can link.
 * Clearing a board adds 30 seconds and loads another shape without starting a new countdown, and
 * the score carries over until replay resets it.
 */
package chance.llk.view.gameview;

import android.content.Context;
import android.util.AttributeSet;

import chance.llk.Constants;
import chance.llk.view.TxtReader;

import java.util.Random;

public class ChallengeGameView extends BaseGameView{
	
	
	public ChallengeGameView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	@Override
	public void change() {	
		Random random = new Random();	
		int xtmp, ytmp;
		for (int x = 0; x < xCount; x++) {
			for (int y = 0; y < yCount; y++) {
				if(map[x][y] != 0){
					int tmp = map[x][y];
					do {
						// Partners come only from interior cells the layout marks as playable, so
						// tiles stay within the shape; the loop needs at least one such cell.
						xtmp = random.nextInt(xCount - 2) + 1; 
						ytmp = random.nextInt(yCount - 2) + 1;
					} while (layoutMap[xtmp][ytmp] == 0);
						map[x][y] = map[xtmp][ytmp];	
						map[xtmp][ytmp] = tmp;
				}	
				
			}
		}
		// Reshuffles recursively until die finds a linkable pair.
		boolean lose = die(); // 判断失败
		if (lose) {
			change();
		}
	}
	
	@Override
	public void startNextPlay() {
		// Keeps the score and the remaining time, adding 30 seconds; no new countdown thread is
		// started here.
		leftTime0 += 30;
		initMap();
		isContinue = true;
		isStop = false;
		if(Constants.btn_music){
			player.start();
		}
		invalidate();
	}
	
	@Override
	public void initMap() {
		Random random = new Random();
		int level = random.nextInt(10)+1;
		// map is copied cell by cell from the layout, so the layout must span at least xCount by
		// yCount.
		layoutMap = TxtReader.getGameStateData(level);
		for (int x = 0; x < xCount; x++) {
			for (int y = 0; y < yCount; y++) {
				map[x][y] = layoutMap[x][y];
			}
		}
		int i = 1; 
		boolean add = false;
		for (int x = 0; x < map.length; x++) {
			for (int y = 0; y < map[x].length; y++) {
				// Cells marked 1 get icon ids in pairs in scan order: the first two get 1, the
				// next two get 2, and the id wraps to 1 on reaching iconCounts.
				if(map[x][y]==1){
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
		readyToReplay();
		startReplay();
	}
	
	public void readyToReplay() {
		reSetScore();
		leftTime0 = totalTime0;
		loadImage();
		initMap();
	}

	public void startReplay() {
		isContinue = true;
		isStop = false;
		toolsChangedListener.onScoreChanged(score);
		toolsChangedListener.onLevelChanged(1);
		if(Constants.btn_music){
			player.start();
		}
		refreshTime = new RefreshTime();
		t = new Thread(refreshTime);
		t.start();
		invalidate();
	}
	
	
	
}
