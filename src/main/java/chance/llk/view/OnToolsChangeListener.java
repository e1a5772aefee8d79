/*
 * Callback interface notified with a new level or score value.
 */
package chance.llk.view;

public interface OnToolsChangeListener {
	public void onLevelChanged(int level);

	public void onScoreChanged(int score);

}
