/*
 * Callback interface that receives a timer value as an int.
 */
package chance.llk.view;

public interface OnTimerListener {
	public void onTimer(int time);

}
