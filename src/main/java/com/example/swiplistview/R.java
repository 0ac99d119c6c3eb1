package com.example.swiplistview;

public final class R {
    public static final class attr {
        public static int slideAnimationTime = 2130771968;
        public static int slideLeftAction = 2130771970;
        public static int slideMode = 2130771969;
        public static int slideRightAction = 2130771971;
    }

    public static final class id {
        public static int both = 2130837507;
        public static int left = 2130837508;
        public static int none = 2130837509;
        public static int reveal = 2130837511;
        public static int right = 2130837510;
        public static int scroll = 2130837512;
        public static int slide_id_front_view = 2130837504;
        public static int slide_id_left_back_view = 2130837505;
        public static int slide_id_right_back_view = 2130837506;
    }

    public static final class styleable {
        public static final int[] SlideListView = {R.attr.slideAnimationTime, R.attr.slideMode, R.attr.slideLeftAction, R.attr.slideRightAction};
        public static int SlideListView_slideAnimationTime = 0;
        public static int SlideListView_slideLeftAction = 2;
        public static int SlideListView_slideMode = 1;
        public static int SlideListView_slideRightAction = 3;
    }
}
