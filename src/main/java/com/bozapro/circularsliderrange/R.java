package com.bozapro.circularsliderrange;

public final class R {

    public static final class attr {
        public static final int arc_color = 2130903083;
        public static final int arc_dash_size = 2130903084;
        public static final int border_color = 2130903109;
        public static final int border_thickness = 2130903110;
        public static final int end_angle = 2130903190;
        public static final int end_thumb_color = 2130903191;
        public static final int end_thumb_image = 2130903192;
        public static final int end_thumb_size = 2130903193;
        public static final int start_angle = 2130903467;
        public static final int start_thumb_color = 2130903468;
        public static final int start_thumb_image = 2130903469;
        public static final int start_thumb_size = 2130903470;
        public static final int thumb_size = 2130903524;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int CircularSlider_arc_color = 0;
        public static final int CircularSlider_arc_dash_size = 1;
        public static final int CircularSlider_border_color = 2;
        public static final int CircularSlider_border_thickness = 3;
        public static final int CircularSlider_end_angle = 4;
        public static final int CircularSlider_end_thumb_color = 5;
        public static final int CircularSlider_end_thumb_image = 6;
        public static final int CircularSlider_end_thumb_size = 7;
        public static final int CircularSlider_start_angle = 8;
        public static final int CircularSlider_start_thumb_color = 9;
        public static final int CircularSlider_start_thumb_image = 10;
        public static final int CircularSlider_start_thumb_size = 11;
        public static final int CircularSlider_thumb_size = 12;
        public static final int[] CircularSlider = {R.attr.arc_color, R.attr.arc_dash_size, R.attr.border_color, R.attr.border_thickness, R.attr.end_angle, R.attr.end_thumb_color, R.attr.end_thumb_image, R.attr.end_thumb_size, R.attr.start_angle, R.attr.start_thumb_color, R.attr.start_thumb_image, R.attr.start_thumb_size, R.attr.thumb_size};

        private styleable() {
        }
    }

    private R() {
    }
}
