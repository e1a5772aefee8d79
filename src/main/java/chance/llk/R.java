package chance.llk;

public final class R {
    public static final class anim {
        public static final int cycle=0x7f040000;
        public static final int scale_anim=0x7f040001;
        public static final int scale_anim_out=0x7f040002;
        public static final int shake=0x7f040003;
        public static final int trans_in=0x7f040004;
        public static final int translate_in=0x7f040005;
        public static final int translate_out=0x7f040006;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060004;
        public static final int blue=0x7f060002;
        public static final int gray=0x7f060006;
        public static final int green=0x7f060001;
        public static final int red=0x7f060000;
        public static final int transparent=0x7f060005;
        public static final int white=0x7f060003;
    }
    public static final class dimen {
        public static final int dis1=0x7f070005;
        public static final int dis2=0x7f070006;
        public static final int dis4=0x7f070007;
        public static final int dis5=0x7f070008;
        public static final int dis6=0x7f070009;
        public static final int homeviewdis=0x7f070000;
        public static final int homeviewdis2=0x7f070001;
        public static final int homeviewdis3=0x7f070003;
        public static final int homeviewdistop=0x7f070004;
        public static final int textsize=0x7f070002;
    }
    public static final class drawable {
        public static final int bg_event=0x7f020000;
        public static final int bg_level_1=0x7f020001;
        public static final int bg_list=0x7f020002;
        public static final int bg_popup=0x7f020003;
        public static final int bg_popup_gratz=0x7f020004;
        public static final int btn_back=0x7f020005;
        public static final int btn_challenge=0x7f020006;
        public static final int btn_moregames=0x7f020007;
        public static final int btn_music=0x7f020008;
        public static final int btn_music_disable=0x7f020009;
        public static final int btn_play=0x7f02000a;
        public static final int btn_rankit=0x7f02000b;
        public static final int btn_selectlevel=0x7f02000c;
        public static final int btn_volume=0x7f02000d;
        public static final int btn_volume_disable=0x7f02000e;
        public static final int buttons_next=0x7f02000f;
        public static final int buttons_quit=0x7f020010;
        public static final int buttons_replay=0x7f020011;
        public static final int clock=0x7f020012;
        public static final int fruitb01=0x7f020013;
        public static final int fruitb02=0x7f020014;
        public static final int fruitb03=0x7f020015;
        public static final int fruitb04=0x7f020016;
        public static final int fruitb05=0x7f020017;
        public static final int fruitb06=0x7f020018;
        public static final int fruitb07=0x7f020019;
        public static final int fruitb08=0x7f02001a;
        public static final int fruitb09=0x7f02001b;
        public static final int fruitb10=0x7f02001c;
        public static final int icon=0x7f02001d;
        public static final int locked=0x7f02001e;
        public static final int mainbg1=0x7f02001f;
        public static final int n_1=0x7f020020;
        public static final int n_10=0x7f020021;
        public static final int n_11=0x7f020022;
        public static final int n_12=0x7f020023;
        public static final int n_13=0x7f020024;
        public static final int n_14=0x7f020025;
        public static final int n_15=0x7f020026;
        public static final int n_16=0x7f020027;
        public static final int n_17=0x7f020028;
        public static final int n_18=0x7f020029;
        public static final int n_19=0x7f02002a;
        public static final int n_2=0x7f02002b;
        public static final int n_20=0x7f02002c;
        public static final int n_3=0x7f02002d;
        public static final int n_4=0x7f02002e;
        public static final int n_5=0x7f02002f;
        public static final int n_6=0x7f020030;
        public static final int n_7=0x7f020031;
        public static final int n_8=0x7f020032;
        public static final int n_9=0x7f020033;
        public static final int pause1=0x7f020034;
        public static final int shape=0x7f020035;
        public static final int star_gray=0x7f020036;
        public static final int star_yellow=0x7f020037;
        public static final int title=0x7f020038;
    }
    public static final class id {
        public static final int adview1=0x7f0a0018;
        public static final int best0=0x7f0a001d;
        public static final int btn_challenge=0x7f0a0013;
        public static final int btn_more=0x7f0a0015;
        public static final int btn_music=0x7f0a0016;
        public static final int btn_rank=0x7f0a0014;
        public static final int btn_volume=0x7f0a0017;
        public static final int clock=0x7f0a000f;
        public static final int game_view=0x7f0a000e;
        public static final int imBuPause=0x7f0a000d;
        public static final int imStar1=0x7f0a001e;
        public static final int imStar2=0x7f0a001f;
        public static final int imStar3=0x7f0a0020;
        public static final int imageButton1=0x7f0a0023;
        public static final int iv_select_level=0x7f0a0021;
        public static final int last0=0x7f0a001b;
        public static final int level_image=0x7f0a0019;
        public static final int listView1=0x7f0a0022;
        public static final int menu_imgbtn=0x7f0a0003;
        public static final int next_imgbtn=0x7f0a0005;
        public static final int play_btn=0x7f0a0012;
        public static final int replay_imgbtn=0x7f0a0004;
        public static final int textView2=0x7f0a001a;
        public static final int textView3=0x7f0a001c;
        public static final int text_message=0x7f0a0001;
        public static final int text_time=0x7f0a0002;
        public static final int timer_progressbar=0x7f0a0010;
        public static final int title_img=0x7f0a0011;
        public static final int top_column=0x7f0a0006;
        public static final int tvLevel=0x7f0a0008;
        public static final int tvLevel_row=0x7f0a0007;
        public static final int tvbest_score=0x7f0a000c;
        public static final int tvbest_score_row=0x7f0a000b;
        public static final int tvscore=0x7f0a000a;
        public static final int tvscore_row=0x7f0a0009;
        public static final int view_dialog=0x7f0a0000;
    }
    public static final class layout {
        public static final int dialog_view=0x7f030000;
        public static final int dialog_view2=0x7f030001;
        public static final int dialog_view3=0x7f030002;
        public static final int game_view=0x7f030003;
        public static final int game_view2=0x7f030004;
        public static final int home_view=0x7f030005;
        public static final int listview=0x7f030006;
        public static final int select_level=0x7f030007;
    }
    public static final class raw {
        public static final int alarm=0x7f050000;
        public static final int back2new=0x7f050001;
        public static final int bg=0x7f050002;
        public static final int choose=0x7f050003;
        public static final int click=0x7f050004;
        public static final int disappear1=0x7f050005;
        public static final int item1=0x7f050006;
        public static final int item2=0x7f050007;
        public static final int level= 0x7f050008;
        public static final int lose=0x7f050009;
        public static final int win= 0x7f05000a;
    }
    public static final class string {
        public static final int alert_dialog_cancel=0x7f080006;
        public static final int alert_dialog_ok=0x7f080005;
        public static final int app_name=0x7f080001;
        public static final int best_score=0x7f08000c;
        public static final int best_score_row=0x7f08000b;
        public static final int dialog_next=0x7f080010;
        public static final int dialog_quit=0x7f08000e;
        public static final int dialog_replay=0x7f08000f;
        public static final int hello=0x7f080000;
        public static final int level=0x7f080008;
        public static final int level_row=0x7f080007;
        public static final int quit=0x7f080003;
        public static final int score=0x7f08000a;
        public static final int score_row=0x7f080009;
        public static final int select_level=0x7f08000d;
        public static final int sure_quit=0x7f080004;
        public static final int time=0x7f080002;
    }
    public static final class style {
        public static final int dialog=0x7f090001;
        public static final int dialog0=0x7f090000;
    }
}
