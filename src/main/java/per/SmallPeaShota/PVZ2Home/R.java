package per.SmallPeaShota.PVZ2Home;

/** Application class R: stores resource constants.
 */
public final class R {

    public static final class attr {
    }
    public static final class color {
        public static final int colorAccent=0x7f050002;
        public static final int colorPrimary=0x7f050000;
        public static final int colorPrimaryDark=0x7f050001;
    }
    public static final class drawable {
        public static final int bg_home=0x7f080200;
        public static final int btn_home_startgame_default=0x7f080201;
        public static final int btn_home_startgame_pressed=0x7f080202;
        public static final int ic_settings=0x7f080203;
        public static final int icon_loading=0x7f080204;
        public static final int icon_news=0x7f080205;
        public static final int icon_refresh=0x7f080206;
        public static final int icon_select=0x7f080207;
        public static final int icon_tip=0x7f080208;
        public static final int selector_btn_launcher=0x7f080209;
        public static final int game_splash=0x7f08020a;
    }
    public static final class id {
        public static final int activity_home_check_highfov=0x7f0a030d;
        public static final int activity_home_check_hightexturequality=0x7f0a030e;
        public static final int activity_home_curver=0x7f0a0309;
        public static final int activity_home_hot=0x7f0a0303;
        public static final int activity_home_message=0x7f0a0308;
        public static final int activity_home_messagelayout=0x7f0a0307;
        public static final int activity_home_news=0x7f0a0302;
        public static final int activity_home_newver=0x7f0a030a;
        public static final int activity_home_notice=0x7f0a0300;
        public static final int activity_home_refresh=0x7f0a0301;
        public static final int activity_home_settings=0x7f0a030b;
        public static final int activity_home_speed=0x7f0a0310;
        public static final int activity_home_speedt=0x7f0a030f;
        public static final int activity_home_startgame=0x7f0a0312;
        public static final int activity_home_tip=0x7f0a0306;
        public static final int activity_home_tipimg=0x7f0a0305;
        public static final int activity_home_tiplayout=0x7f0a0304;
        public static final int activity_home_txtsetting=0x7f0a030c;
        public static final int activity_home_updata=0x7f0a0311;
    }
    public static final class layout {
        public static final int activity_home=0x7f0d00a2;
    }
    public static final class raw {
        public static final int button=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
