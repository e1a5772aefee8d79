/*
 * Process-wide mutable state shared through static fields by the activities and dialogs: mode,
 * sound switches, current and unlocked level, and the open-dialog flag.
 */
package chance.llk;

public class Constants {
	public static final boolean Debug = false;
	
	public static boolean challenge=false;
	public static boolean btn_music=true;
	public static boolean btn_volume=true;
	
	public static final String GOTOURL="https://play.google.com/store";
	
	public static int Level=1;
	public static int LevelLimit=1;
	public static final int LevelNum=20;
	
	public static  boolean dialog_flag=false;
	
}
