package chance.llk.view;

/**
 * Callback invoked with an int time value whenever the state changes.
 */
public interface OnStateListener {
	public void OnStateChanged(int time);

}
