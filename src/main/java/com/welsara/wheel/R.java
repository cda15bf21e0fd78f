package com.welsara.wheel;

public final class R {
    public static final class drawable {
        public static final int wheel_bg = 2131231313;
        public static final int wheel_val = 2131231314;
    }
}
