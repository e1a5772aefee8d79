/*
 * Draws the game board: each cell of map holds an icon index, 0 for empty, and is painted as a
 * square bitmap of side iconSize. loadImage must run before drawing, because calIconSize sets the
 * screen height, icon size and horizontal offset that indexToScreen and screenToIndex share, and
 * loadBitmaps fills icons 1 to 10. drawLine stores a path of cell indices and requests a redraw.
 * onDraw paints that path once, empties its two end cells and clears the selection, then draws the
 * icons and enlarges the first selected cell. Constants.challenge switches the axes, the sizing
 * and the border handling.
 */
package chance.llk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import chance.llk.Constants;
import chance.llk.R;

import java.util.ArrayList;
import java.util.List;

public class BoardView extends View {

	private int heigh = 0;
	/**
	 * Grid size including a border ring; outside challenge mode border cells are never drawn as
	 * icons, but path segments can run through them.
	 */
	public static int xCount = 6;
	public static int yCount = 7;

	/**
	 * Horizontal pixel offset added to every cell: minus one icon in challenge mode, or the
	 * centring margin when calIconSize shrinks the icons.
	 */
	private float xchange = 0;
	protected float iconSize;

	protected int map[][] = new int[xCount][yCount];
	protected int layoutMap[][] = new int[xCount][yCount];
	protected int iconCounts = 11;
	protected Bitmap icons[] = new Bitmap[iconCounts];
	private Point path[] = null;
	protected List<Point> selected = new ArrayList<Point>();

	public void loadImage() {
		calIconSize();
		Resources res = getResources();
		loadBitmaps(1, res.getDrawable(R.drawable.fruitb01));
		loadBitmaps(2, res.getDrawable(R.drawable.fruitb02));
		loadBitmaps(3, res.getDrawable(R.drawable.fruitb03));
		loadBitmaps(4, res.getDrawable(R.drawable.fruitb04));
		loadBitmaps(5, res.getDrawable(R.drawable.fruitb05));
		loadBitmaps(6, res.getDrawable(R.drawable.fruitb06));
		loadBitmaps(7, res.getDrawable(R.drawable.fruitb07));
		loadBitmaps(8, res.getDrawable(R.drawable.fruitb08));
		loadBitmaps(9, res.getDrawable(R.drawable.fruitb09));
		loadBitmaps(10, res.getDrawable(R.drawable.fruitb10));
	}

	/**
	 * 根据横向的图片个数来得到），因为其他两个边上不放置图片
	 */
	private void calIconSize() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		// 我自己的奇特算法
		int N = 0;
		heigh = dm.heightPixels;
		if (Constants.challenge) {
			// Outside challenge mode the width holds xCount - 1 icons, since with xchange 0 the
			// two border columns are each half off screen.
			iconSize = width / (xCount - 3);
			xchange = -iconSize;
		} else {
			iconSize = width / (xCount - 1);
		}
		if (yCount % 2 == 1) {
			N = (yCount - 1) / 2;
		} else {
			N = yCount / 2;
		}
		// 计算方式是 高度的一半 - 图片大小×(中点跟中点的距离) -
		// 图片底部到底部的大小>38 经验值 所以假如不满足的话就去找个合适的图片大小 但是不一定比之前小了
		float ydp = heigh / 2 - (N - 1) * iconSize;
		// Example outside challenge mode on a 720 by 1280 display: iconSize = 720 / 5 = 144, N =
		// 3, ydp = 640 - 2 × 144 = 352, which is above 38, so the size stays. At 400 pixels tall
		// ydp = 200 - 288 = -88, so iconSize becomes (200 - 38) / 2 = 81 and xchange = (720 - 405)
		// / 2 = 157.5 to centre the narrower grid.
		if ((int) ydp <= 38) {
			float icon = (heigh / 2 - 38.0F) / (N - 1);
			if (icon > 0) {
				iconSize = icon;
				xchange = (width - (xCount - 1) * iconSize) / 2;
			}
		}
	}

	/**
	 * 利用getDrawable把图片装载到icon
	 * 
	 * @param index icons的index。
	 * @param res drawable对象
	 */
	public void loadBitmaps(int index, Drawable res) {
		Bitmap b = Bitmap.createBitmap((int) iconSize, (int) iconSize, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		if (Constants.challenge) {
			res.setBounds(0, 0, (int) iconSize, (int) iconSize);

		} else {
			// A 5 pixel inset on each side leaves a gap between neighbouring icons.
			res.setBounds(5, 5, (int) iconSize - 5, (int) iconSize - 5);

		}
		res.draw(c);
		icons[index] = b;
	}

	/**
	 * 重绘！
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制线
		if (path != null && path.length >= 2) {
			// Each consecutive pair of points is one segment, drawn white at about half opacity
			// and 8 pixels wide.
			for (int i = 0; i < path.length - 1; i++) {
				Paint linePaint = new Paint();
				linePaint.setColor(Color.WHITE);
				linePaint.setAlpha(125);
				linePaint.setStrokeWidth(8);
				linePaint.setStyle(Paint.Style.STROKE);
				// 将数组位置转换为屏幕上的坐标
				Point p1 = indexToScreen(path[i].x, path[i].y);
				Point p2 = indexToScreen(path[i + 1].x, path[i + 1].y);
				if (Constants.challenge) {
					canvas.drawLine(p1.x + iconSize / 2, p1.y + iconSize / 2, p2.x + iconSize / 2, p2.y + iconSize / 2, linePaint);

				} else {

					// Centre-to-centre lines are used when a segment is diagonal or touches no
					// border cell; otherwise the end in a border row or column moves to that
					// cell's edge facing the board, and the top and bottom rows are tested first.
					if (path[i].x != path[i + 1].x && path[i].y != path[i + 1].y || !(path[i].y == 0 || path[i + 1].y == 0 || path[i].y + 1 == yCount || path[i + 1].y + 1 == yCount)) {
						if (path[i].y != path[i + 1].y && path[i].x != path[i + 1].x || !(path[i].x == 0 || path[i + 1].x == 0 || path[i].x + 1 == xCount || path[i + 1].x + 1 == xCount)) {
							canvas.drawLine(p1.x + iconSize / 2, p1.y + iconSize / 2, p2.x + iconSize / 2, p2.y + iconSize / 2, linePaint);
						} else {
							// 第一种情况 都在x轴
							if (path[i].y == path[i + 1].y) {
								// 依据坐标来画线
								if (path[i].x < path[i + 1].x) {
									if (path[i + 1].x + 1 == xCount) {
										// Example: a segment from column 2 to the last column
										// stops at p2.x, the left edge of that border cell, not
										// its centre.
										canvas.drawLine(p1.x + iconSize / 2, p1.y + iconSize / 2, p2.x, p2.y + iconSize / 2, linePaint);
									} else if (path[i].x == 0) {
										canvas.drawLine(p1.x + iconSize, p1.y + iconSize / 2, p2.x + iconSize / 2, p2.y + iconSize / 2, linePaint);
									}

								} else if (path[i].x > path[i + 1].x) {
									if (path[i].x + 1 == xCount) {
										canvas.drawLine(p1.x, p1.y + iconSize / 2, p2.x + iconSize / 2, p2.y + iconSize / 2, linePaint);
									} else if (path[i + 1].x == 0) {
										canvas.drawLine(p1.x + iconSize / 2, p1.y + iconSize / 2, p2.x + iconSize, p2.y + iconSize / 2, linePaint);
									}
								}
							}
							// 第二种情况 都在y轴
							else if (path[i].x == path[i + 1].x) {
								if (path[i].x + 1 == xCount) {
									// A segment running along a side column follows that column's
									// edge facing the board.
									canvas.drawLine(p1.x, p1.y + iconSize / 2, p2.x, p2.y + iconSize / 2, linePaint);
								}
								else if (path[i].x == 0) {
									canvas.drawLine(p1.x + iconSize, p1.y + iconSize / 2, p2.x + iconSize, p2.y + iconSize / 2, linePaint);
								}
							}

						}
					} else {
						// 第一种情况 都在y轴
						if (path[i].x == path[i + 1].x) {
							// 依据坐标来画线
							if (path[i].y < path[i + 1].y) {
								if (path[i + 1].y + 1 == yCount) {
									canvas.drawLine(p1.x + iconSize / 2, p1.y + iconSize / 2, p2.x + iconSize / 2, p2.y, linePaint);
								} else if (path[i].y == 0) {
									canvas.drawLine(p1.x + iconSize / 2, p1.y + iconSize, p2.x + iconSize / 2, p2.y + iconSize / 2, linePaint);
								}

							} else if (path[i].y > path[i + 1].y) {

								if (path[i].y + 1 == yCount) {
									canvas.drawLine(p1.x + iconSize / 2, p1.y, p2.x + iconSize / 2, p2.y + iconSize / 2, linePaint);
								} else if (path[i + 1].y == 0) {
									canvas.drawLine(p1.x + iconSize / 2, p1.y + iconSize / 2, p2.x + iconSize / 2, p2.y + iconSize, linePaint);
								}
							}
						}
						// 第二种情况 都在x轴
						else if (path[i].y == path[i + 1].y) {
							if (path[i].y + 1 == yCount) {
								canvas.drawLine(p1.x + iconSize / 2, p1.y, p2.x + iconSize / 2, p2.y, linePaint);
							}
							else if (path[i].y == 0) {
								canvas.drawLine(p1.x + iconSize / 2, p1.y + iconSize, p2.x + iconSize / 2, p2.y + iconSize, linePaint);
							}
						}

					}
				}
			}
			// Once drawn, the path's end cells are emptied, so the icon pass below skips them and
			// the line shows only in this frame, because path is reset.
			map[path[0].x][path[0].y] = 0;
			map[path[path.length - 1].x][path[path.length - 1].y] = 0;
			selected.clear();
			path = null;
		}
		// 画图片
		if (Constants.challenge) {

			for (int i = 0; i < map.length; i++) {
				for (int j = 0; j < map[i].length; j++) {
					if (map[i][j] > 0) {
						Point p = indexToScreen(i, j);
						canvas.drawBitmap(icons[map[i][j]], p.x, p.y, null);
					}
				}
			}
		} else {
			// The border ring is skipped here; those cells only carry path segments.
			for (int i = 1; i < xCount - 1; i++) {
				for (int j = 1; j < yCount - 1; j++) {
					if (map[i][j] > 0) {
						Point p = indexToScreen(i, j);
						canvas.drawBitmap(icons[map[i][j]], p.x, p.y, null);
					}
				}
			}
		}
		// 画point
		if (selected.size() > 0) {
			Point position = selected.get(0);
			Point p = indexToScreen(position.x, position.y);
			if (map[position.x][position.y] >= 1) {
				// The first selected cell is redrawn over its normal icon, scaled to a square 9
				// pixels larger on every side.
				canvas.drawBitmap(icons[map[position.x][position.y]], null, new Rect(p.x - 9, p.y - 9, p.x + (int) iconSize + 9, p.y + (int) iconSize + 9), null);
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public BoardView(Context context, AttributeSet as) {
		super(context, as);
	}

	/*
	 * 将数组坐标转化为屏幕坐标。
	 */
	public Point indexToScreen(int xIndex, int yIndex) {
		Point point = null;
		int N = 0;
		float ydp = 0;
		float y = 0, x = 0;
		if (Constants.challenge) {
			x = yIndex;
			y = xIndex;
		} else {
			x = xIndex;
			y = yIndex;
		}
		if (yCount % 2 == 1) {
			N = (yCount - 1) / 2;// 得到中间那个手机显示的纵坐标(1开始)，然后根据此来扩散
			// Example with 7 rows, heigh 1280 and iconSize 144: row 3 gets y = 640 - 72 = 568, so
			// its centre sits on the screen midline.
			ydp = heigh / 2 + iconSize * (y - N) - iconSize / 2;// 实际换算,中心坐标
		} else {
			N = yCount / 2;
			ydp = heigh / 2 + iconSize * (y - N);
		}
		// The point is the cell's top-left corner; with xchange 0, column 1 starts half an icon in
		// and column 0 is half off screen.
		point = new Point((int) (x * iconSize - iconSize / 2 + xchange), (int) ydp);
		return point;

	}

	/**
	 * 将屏幕坐标转化为数组坐标。
	 */
	public Point screenToIndex(float x, float y) {
		// 我自己的奇特算法
		int N = 0;
		float yindex = 0;// 根据徒像大小得到坐标
		// Inverse of indexToScreen: + 0.5 undoes the half-icon shift, and the int cast below
		// truncates. With iconSize 144 and xchange 0, x = 200 gives 1.89, so column 1.
		float xindex = (x - xchange) / iconSize + 0.5f;
		if (yCount % 2 == 1) {
			N = (yCount - 1) / 2;// 得到中间那个手机显示的纵坐标(1开始)，然后根据此来扩散
			yindex = (iconSize / 2 + y - heigh / 2) / iconSize + N;// 实际换算
		} else {
			N = yCount / 2;
			yindex = (y - heigh / 2) / iconSize + N;
		}
		Point point;
		if (Constants.challenge) {
			float xx = xindex;
			xindex = yindex;
			yindex = xx;
		}
		// 首先判断自己的x轴不能超过规定
		// 数据矩阵的范围是（0~x-1，0~y-1）
		if ((int) xindex < xCount && (int) yindex < yCount) {
			point = new Point((int) xindex, (int) yindex);
		} else {
			point = new Point(0, 0);
		}
		return point;
	}

	/**
	 * 设置连线路径（数组坐标）并重绘
	 */
	public void drawLine(Point[] path) {
		// The array is kept and consumed by the next onDraw, which then clears it.
		this.path = path;
		invalidate();
	}

}
