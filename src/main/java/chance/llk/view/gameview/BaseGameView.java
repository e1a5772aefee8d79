/*
 * Runs the shared play logic for a tile-matching board kept in the inherited map grid, where 0
 * marks an empty cell. A touch selects a tile, and a second tile is tested by link, which fills
 * the shared path list with a route of at most two turns. A match is then scored, and a delayed
 * refresh is scheduled on the UI thread to check for a cleared or dead board. A RefreshTime worker
 * counts leftTime0 down and reports a win, a pause or a loss through the state listener.
 * Subclasses build and shuffle the map and order the start and replay steps.
 */
package chance.llk.view.gameview;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import chance.llk.Constants;
import chance.llk.MusicPlayer;
import chance.llk.R;
import chance.llk.view.BoardView;
import chance.llk.view.OnStateListener;
import chance.llk.view.OnTimerListener;
import chance.llk.view.OnToolsChangeListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGameView extends BoardView {
	
	/**
	 * The countdown that runs; one that a newer countdown replaces ends when it wakes.
	 */
	protected volatile RefreshTime refreshTime;
	Thread t;
	/**
	 * Seconds a round starts with; it is static, so every game view shares it and setTotalTime
	 * changes it for all of them.
	 */
	public static int totalTime0 = 100;
	/**
	 * Seconds remaining; RefreshTime reports it to the timer listener and then decrements it once
	 * a second.
	 */
	protected int leftTime0;
	protected int score = 0;
	/**
	 * Milliseconds of the previous successful link; 0 means no link yet this round.
	 */
	private long lastLinkTime = 0;
	private RefreshHandler refreshHandler = new RefreshHandler();
	/**
	 * isStop ends a running countdown at its next wake, and isContinue must be true for a new
	 * RefreshTime to count at all; stopTimer and setContinue always set them as opposites.
	 */
	protected boolean isStop = false;
	protected boolean isContinue = true;

	private OnTimerListener timerListener = null;
	private OnStateListener stateListener = null;
	protected OnToolsChangeListener toolsChangedListener = null;
	
	/**
	 * Filled by each link call and read by onTouchEvent right after a successful link; die also
	 * calls link, so the route is only valid until the next check.
	 */
	private List<Point> path = new ArrayList<Point>(); // 链接的路径
	/**
	 * Scratch lists that link reuses; expandX and expandY clear them before filling.
	 */
	List<Point> p1Expand = new ArrayList<Point>(); // p1横向或纵向扩展点集合
	List<Point> p2Expand = new ArrayList<Point>(); // p2横向或纵向扩展点集合
	
	public static MusicPlayer musicPlay;
	public MediaPlayer player;
	
	public static final int WIN = 1;
	public static final int LOSE = 2;
	public static final int PAUSE = 3;
	public static final int PLAY = 4;
	public static final int QUIT = 5;
	public static final int CONTINUE = 6;
	
	
	private static final int REFRESH_VIEW = 1;
	
	public final static int ID_SOUND_CHOOSE = 0;
	public final static int ID_SOUND_DISAPEAR = 1;
	public final static int ID_SOUND_WIN = 4;
	public final static int ID_SOUND_LOSE = 5;
	public final static int ID_SOUND_REFRESH = 6;
	public final static int ID_SOUND_TIP = 7;
	public final static int ID_SOUND_ERROR = 8;

	public BaseGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Looping background music, created once per view; subclasses start it when
		// Constants.btn_music is set.
		player = MediaPlayer.create(context, R.raw.back2new);
		player.setLooping(true);
	}
	
	public void playerPause(){
		if(player.isPlaying()){
			player.pause();
		}
	}
	
	/**
	 * Loads each effect into the static player under its ID_SOUND id; touches and refreshes call
	 * musicPlay.play with no null check, so this must run first.
	 */
	public static void initSound(Context context){
		musicPlay = new MusicPlayer();
		musicPlay.initSounds(context);
		musicPlay.loadSfx(context, R.raw.choose, ID_SOUND_CHOOSE);
		musicPlay.loadSfx(context, R.raw.disappear1, ID_SOUND_DISAPEAR);
		musicPlay.loadSfx(context, R.raw.win, ID_SOUND_WIN);
		musicPlay.loadSfx(context, R.raw.lose, ID_SOUND_LOSE);
		musicPlay.loadSfx(context, R.raw.item1, ID_SOUND_REFRESH);
		musicPlay.loadSfx(context, R.raw.item2, ID_SOUND_TIP);
		musicPlay.loadSfx(context, R.raw.alarm, ID_SOUND_ERROR);
	}
	
	
	
	/**
	 * Only raises flags; the countdown thread sees them after its current sleep, up to a second
	 * later, and then reports WIN or PAUSE.
	 */
	public void stopTimer(){
			isStop = true;
			isContinue = false;
	}
	
	/**
	 * Assigning the new RefreshTime before starting it retires any countdown still sleeping, which
	 * returns silently when it wakes; leftTime0 is kept, so counting resumes where it stopped.
	 */
	public void setContinue(){
			isContinue = true;
			isStop = false;
			refreshTime = new RefreshTime();
			Thread t = new Thread(refreshTime);
			t.start();
	}
	
	//判断过关
	public boolean win() {
		// Only the interior, x from 1 to xCount-2 and y from 1 to yCount-2, is scanned; any cell
		// of 1 or more means tiles remain.
		boolean flag = true;
		for (int x = 1; x < xCount - 1; x++) {
			for (int y = 1; y < yCount - 1; y++) 
			{
				if (map[x][y] >= 1)
				{
					flag = false;
					return flag;
				}
			}
		}
		return flag;
	}
	
	//死图
	public boolean die() {
		// Each tile is compared with every later cell, row by row: the rest of its own row from
		// x+1, then later rows from 1. The first equal pair that link accepts proves the board is
		// still playable.
		boolean flag = false; // 假设为活图
		for (int y = 1; y < yCount; y++) {
			for (int x = 1; x < xCount; x++) {
				if (map[x][y] != 0) {
					for (int j = y; j < yCount; j++) {
						int i;
						if (j == y) // 同行从下一个开始
							i = x + 1;
						else
							// 其他行必须从1开始
							i = 1;
						for (; i < xCount - 1; i++) {
							if (map[x][y] == map[i][j]) { // 两点图标相同
								if (link(new Point(x, y), new Point(i, j))) {
									flag = false; // 活图
									return flag; // 如果找到可连通方块,图形就是活的,就不需要再循环了
								}
							}
						}
					}
				}
			}
		}
		
		// No pair was found, but an empty board returns false, so a cleared board is never treated
		// as dead.
		if(!win()){
			flag = true;
		}
		return flag;
	}
	
	//切换状态
	public void setMode(int Mode) {
		stateListener.OnStateChanged(Mode);
	}
	
	public void reSetScore(){
		score = 0;
		lastLinkTime = 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean tf;
		float sx, sy;
		sx = event.getX();
		sy = event.getY(); // 获取触屏坐标[sx, sy]
		Point p = screenToIndex(sx, sy); // 转换为数组下标[x, y]
		// A negative index from screenToIndex is treated as outside the board; the event goes on
		// to the superclass in both branches.
		if (p.y >= 0 && p.x >= 0) { // 在面板内
			if (map[p.x][p.y] != 0) { // 点中方块
				// With exactly one tile selected, the touch tries to pair with it; otherwise the
				// touched tile is just added. Touching the selected tile again fails link and
				// reselects it.
				if (selected.size() == 1) { // 已经选中1个
					if (link(selected.get(0), p)) { // 新选中的方块可以连通
						selected.add(p);
						// Draws the route that link just stored, so nothing may call link between
						// these steps.
						drawLine(path.toArray(new Point[0]));
						score+=5;
						long time = System.currentTimeMillis();
						// The first link of a round has no earlier time, so it counts as a
						// one-second gap.
						long dis = 1000;
						if(lastLinkTime != 0){
							dis = time - lastLinkTime;
						}
						// Speed bonus: the gap in whole seconds gives 9 points down to 2, and 8
						// seconds or more gives 1. For example, links 2.5 s apart give 2500/1000 =
						// 2, so 5 + 7 = 12 points; the first link scores 5 + 8 = 13.
						switch ((int)dis/1000) {
						case 0:
							score+=9;
							break;
						case 1:
							score+=8;
							break;
						case 2:
							score+=7;
							break;
						case 3: 
							score+=6;
							break;
						case 4:
							score+=5;
							break;
						case 5: 
							score+=4;
							break;
						case 6:
							score+=3;
							break;
						case 7:
							score+=2;
							break;
						default:
							score+=1;
							break;
						}
						toolsChangedListener.onScoreChanged(score);
						musicPlay.play(ID_SOUND_DISAPEAR, 0);
						// The delay lets the line show before the board is checked; a newer
						// request replaces a pending one.
						refreshHandler.sendRefresh(500); // 延时刷新
						lastLinkTime = time;
					} else { // 重新选中
						selected.clear();
						selected.add(p);
						musicPlay.play(ID_SOUND_CHOOSE, 0);
						invalidate();

					}
				} else { // 选中1个
					selected.add(p);
					musicPlay.play(ID_SOUND_CHOOSE, 0);
					invalidate();
				}
			}
			tf = super.onTouchEvent(event);
		}
		else {
			tf = super.onTouchEvent(event);
		}
		return tf;
	}
	
	/**
	 * Routes are tried by fewest turns: straight, then one corner at (p1.x, p2.y) or (p2.x, p1.y),
	 * then two corners. On success path holds the points from p1 to p2. A failed call leaves path
	 * empty, except when p1 equals p2, which returns before the clear.
	 */
	public boolean link(Point p1, Point p2){
		if (p1.equals(p2)) {// 同一点，不可连通
			return false;
		}		
		path.clear();
		if (map[p1.x][p1.y] != map[p2.x][p2.y]) {// 图标不同，不可连通
			return false;
		}
		if (linkDirect(p1, p2)) { // 直接连通
			path.add(p1);
			path.add(p2);
			return true;
		}
		// A corner must be an empty cell, and both legs to it must be clear.
		Point px = new Point(p1.x, p2.y); // 第1个拐点
		if (map[p1.x][p2.y] == 0 && // 拐点有效
				linkDirect(p1, px) && linkDirect(px, p2)) { // 两个线段连通
			path.add(p1);
			path.add(px);
			path.add(p2);
			return true;
		}
		Point py = new Point(p2.x, p1.y); // 第2个拐点
		if (map[p2.x][p1.y] == 0 && // 拐点有效
				linkDirect(p1, py) && linkDirect(py, p2)) { // 两个线段连通
			path.add(p1);
			path.add(py);
			path.add(p2);
			return true;
		}
		// Two turns: each point slides along its row through empty cells, border columns included,
		// and two reached cells in the same column joined by a clear line complete the route. For
		// example, (2,1) and (4,5) can meet through (0,1) and (0,5).
		expandX(p1, p1Expand);// 横向或纵向扩展，寻找直线连接点
		expandX(p2, p2Expand);
		for (int i = 0; i < p1Expand.size(); i++) {
			for (int j = 0; j < p2Expand.size(); j++) {
				if (p1Expand.get(i).x == p2Expand.get(j).x && // x坐标相同
						linkDirect(p1Expand.get(i), p2Expand.get(j))) { //将判断p1,p2的连通性转化为判断扩展点的连通性
					path.add(p1);
					path.add(p1Expand.get(i));
					path.add(p2Expand.get(j));
					path.add(p2);
					return true;
				}
			}
		}
		// The same search turned: each point slides along its column, and reached cells in the
		// same row are joined by a horizontal line.
		expandY(p1, p1Expand);
		expandY(p2, p2Expand);
		for (Point exp1 : p1Expand) {
			for (Point exp2 : p2Expand) {
				if (exp1.y == exp2.y && linkDirect(exp1, exp2)) {// y坐标相同
						path.add(p1);
						path.add(exp1);
						path.add(exp2);
						path.add(p2);
						return true;
				}
			}
		}
		return false;
	}
	
	//判断两点是否互相"看到"
	public boolean linkDirect(Point p1, Point p2) {
		if (p1.x == p2.x) {
			int y1 = Math.min(p1.y, p2.y);
			int y2 = Math.max(p1.y, p2.y);
			boolean flag = true;
			for (int y = y1 + 1; y < y2; y++) // 判断间隔
			{
				if (map[p1.x][y] != 0) // 间隔图标非0
				{
					flag = false;
					break;
				}
			}
			if (flag) // 直接连通,包括间隔为0
				return true;
		}
		if (p1.y == p2.y) {
			int x1 = Math.min(p1.x, p2.x);
			int x2 = Math.max(p1.x, p2.x);
			boolean flag = true;
			for (int x = x1 + 1; x < x2; x++) // 判断间隔
			{
				if (map[x][p1.y] != 0) // 间隔图标非0
				{
					flag = false;
					break;
				}
			}
			if (flag) // 直接连通
				return true;
		}
		return false;
	}

	//横向扩展
	public void expandX(Point p, List<Point> list) {
		// list为p扩展点的集合，空集合表示p不能通过横向扩展方式连通
		list.clear();
		// Starts one cell past p, which holds a tile; walks right up to xCount-1, then left down
		// to 0, stopping at the first tile each way.
		int x = p.x + 1; // 从下一个开始往x轴正向查找，p坐标不可到达
		while (x < xCount && map[x][p.y] == 0) {

			list.add(new Point(x++, p.y));
		}
		x = p.x - 1; // 从上一个开始查找
		while (x >= 0 && map[x][p.y] == 0) {
			list.add(new Point(x--, p.y));
		}
	}

	/**
	 * Column form of expandX: collects the empty cells below and above p, up to yCount-1 and down
	 * to 0.
	 */
	public void expandY(Point p, List<Point> list) {

		list.clear();
		int y = p.y + 1; // 从下一个开始往y轴正向查找，p坐标不可到达
		while (y < yCount && map[p.x][y] == 0) {

			list.add(new Point(p.x, y++));
		}
		y = p.y - 1; // 从上一个开始查找
		while (y >= 0 && map[p.x][y] == 0) {
			list.add(new Point(p.x, y--));
		}
	}

	
	/**
	 * Subclass hooks: initMap fills map, change reshuffles a dead board, and the start, next and
	 * replay methods set the time and launch the countdown.
	 */
	public abstract void initMap();
	
	public abstract void readyToPlay();

	public abstract void startPlay();

	public abstract void change();
	
	public abstract void startNextPlay();
	
	public abstract void replay();
	
	public void setTotalTime(int Time){
		totalTime0 = Time;
	}
	
	public int getTotalTime(){
		return totalTime0;
	}
	
	public int getScore(){
		return score;
	}

	public void setOnTimerListener(OnTimerListener timerListener) {
		this.timerListener = timerListener;
	}
	
	public void setOnToolsChangedListener(OnToolsChangeListener toolsChangeListener){
		this.toolsChangedListener = toolsChangeListener;
	}
	
	public void setOnStateChangeListener(OnStateListener stateListener) {
		this.stateListener = stateListener;
	}
	
	/*Handler用来重绘面板视图*/
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// die runs first, but it returns false on a cleared board, so a win is never also
			// taken as a dead board.
			if (msg.what == REFRESH_VIEW) {
				invalidate();
				boolean lose = die(); // 判断失败
				if(win()){
					setMode(WIN);
					musicPlay.play(ID_SOUND_WIN, 0);
					// Outside challenge mode a win stops the countdown, whose thread on waking
					// sees isStop and checks the board again; in challenge mode the countdown
					// keeps running.
					if(!Constants.challenge){
						isStop = true;
						isContinue = false;
					}
				} else if (lose ) {
					// A dead board is reshuffled, not lost.
					change();
				} 
				
				invalidate();
			}
		}
		/**
		 * Removing any pending refresh first means quick links lead to a single check, delayMillis
		 * after the last one.
		 */
		public void sendRefresh(int delayMillis) {
			Message msg = new Message();
			removeMessages(REFRESH_VIEW);
			msg.what = REFRESH_VIEW;
			sendMessageDelayed(msg, delayMillis);
		}
	};
	
	
	/**
	 * Counts leftTime0 down once per second on a worker thread until it hits 0, isStop is set or a
	 * newer countdown replaces it.
	 */
	class RefreshTime implements Runnable {

		public void run() {
			if(isContinue){
				// The identity test ends this loop once a newer countdown has replaced this one.
				while (leftTime0 > 0 && !isStop && refreshTime == this) {
				timerListener.onTimer(leftTime0);
					leftTime0--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
			// A replaced countdown exits without reporting, so only the current one changes state.
			if (refreshTime != this)
				return;
		
			// Stopped with time left gives WIN if the board is cleared, otherwise PAUSE; reaching
			// 0 is a loss. setMode runs on this worker thread.
			if (isStop && leftTime0 > 0) {
				if (win()) {
					setMode(BaseGameView.WIN);
				} else {
					setMode(BaseGameView.PAUSE);
				}
			} else if (leftTime0 == 0) {
				setMode(BaseGameView.LOSE);
				musicPlay.play(ID_SOUND_LOSE, 0);
			}
		}
	}

	
	
}
