package com.xw.repo;

public final class R {

    public static final class attr {
        public static final int x_clearDrawable = 2130772366;
        public static final int x_disableClear = 2130772365;
        public static final int x_disableEmoji = 2130772369;
        public static final int x_hidePwdDrawable = 2130772368;
        public static final int x_separator = 2130772364;
        public static final int x_showPwdDrawable = 2130772367;
    }

    public static final class drawable {
        public static final int x_et_svg_ic_clear_24dp = 2130837933;
        public static final int x_et_svg_ic_hide_password_24dp = 2130837934;
        public static final int x_et_svg_ic_show_password_24dp = 2130837935;
    }

    public static final class string {
        public static final int app_name = 2131165217;
    }

    public static final class styleable {
        public static final int XEditText_x_clearDrawable = 2;
        public static final int XEditText_x_disableClear = 1;
        public static final int XEditText_x_disableEmoji = 5;
        public static final int XEditText_x_hidePwdDrawable = 4;
        public static final int XEditText_x_separator = 0;
        public static final int XEditText_x_showPwdDrawable = 3;
        public static final int[] XEditText = new int[]{2130772364, 2130772365, 2130772366, 2130772367, 2130772368, 2130772369};
    }
}
