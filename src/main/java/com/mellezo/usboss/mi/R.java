package com.mellezo.usboss.mi;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int accept=0x7f020000;
        public static final int cancel=0x7f020001;
        public static final int customalertdialogcancelaccpt_bg=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int push=0x7f020004;
    }
    public static final class id {
        public static final int customalertdialogcancelaccpt_accept=0x7f050005;
        public static final int customalertdialogcancelaccpt_canel=0x7f050006;
        public static final int customalertdialogcancelaccpt_etx1=0x7f050003;
        public static final int customalertdialogcancelaccpt_rlt1=0x7f050001;
        public static final int customalertdialogcancelaccpt_rlt2=0x7f050004;
        public static final int customalertdialogcancelaccpt_tex1=0x7f050002;
        public static final int relativeLayout1=0x7f050000;
        public static final int sufView=0x7f050007;
    }
    public static final class layout {
        public static final int customalertdialogcancelaccpt=0x7f030000;
        public static final int video=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int channel=0x7f040002;
        public static final int combatpowerHasMax=0x7f040004;
        public static final int htmlVersion=0x7f040001;
        public static final int notification=0x7f040005;
        public static final int push_desc=0x7f040006;
        public static final int vigourHasMax=0x7f040003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int CustTheme=0x7f060004;
        public static final int CustThemeWhite=0x7f060005;
        public static final int CustTranslucentTheme=0x7f060006;
        public static final int CustomDialog=0x7f060002;
        public static final int CustomProgressDialog=0x7f060003;
        public static final int noAnimation=0x7f060007;
    }
}
