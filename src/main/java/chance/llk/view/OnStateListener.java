package chance.llk.view;

/**
 * Callback invoked with the new mode (BaseGameView.WIN, LOSE, PAUSE, QUIT or CONTINUE) whenever
 * the state changes.
 */
public interface OnStateListener {
	public void OnStateChanged(int mode);

}
