package com.google.android.gms.fitness;

public final class R
{

    public static final class styleable
    {

        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 7;
        public static final int MapAttrs_uiCompass = 8;
        public static final int MapAttrs_uiMapToolbar = 9;
        public static final int MapAttrs_uiRotateGestures = 10;
        public static final int MapAttrs_uiScrollGestures = 11;
        public static final int MapAttrs_uiTiltGestures = 12;
        public static final int MapAttrs_uiZoomControls = 13;
        public static final int MapAttrs_uiZoomGestures = 14;
        public static final int MapAttrs_useViewLifecycle = 15;
        public static final int MapAttrs_zOrderOnTop = 16;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int LoadingImageView[] = {
            0x7f040056, 0x7f0400b7, 0x7f0400b8
        };
        public static final int MapAttrs[] = {
            0x7f040029, 0x7f04004f, 0x7f040050, 0x7f040051, 0x7f040052, 0x7f040053, 0x7f0400e2, 0x7f0400e5, 0x7f04018e, 0x7f04018f, 
            0x7f040190, 0x7f040191, 0x7f040192, 0x7f040193, 0x7f040194, 0x7f04019a, 0x7f0401a7
        };
        public static final int SignInButton[] = {
            0x7f04004a, 0x7f040067, 0x7f040124
        };
    }

    public static final class string
    {

        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0e004d;
        public static final int auth_google_play_services_client_google_display_name = 0x7f0e004e;
        public static final int common_google_play_services_api_unavailable_text = 0x7f0e008d;
        public static final int common_google_play_services_enable_button = 0x7f0e008e;
        public static final int common_google_play_services_enable_text = 0x7f0e008f;
        public static final int common_google_play_services_enable_title = 0x7f0e0090;
        public static final int common_google_play_services_install_button = 0x7f0e0091;
        public static final int common_google_play_services_install_text_phone = 0x7f0e0092;
        public static final int common_google_play_services_install_text_tablet = 0x7f0e0093;
        public static final int common_google_play_services_install_title = 0x7f0e0094;
        public static final int common_google_play_services_invalid_account_text = 0x7f0e0095;
        public static final int common_google_play_services_invalid_account_title = 0x7f0e0096;
        public static final int common_google_play_services_network_error_text = 0x7f0e0097;
        public static final int common_google_play_services_network_error_title = 0x7f0e0098;
        public static final int common_google_play_services_notification_ticker = 0x7f0e0099;
        public static final int common_google_play_services_restricted_profile_text = 0x7f0e009a;
        public static final int common_google_play_services_restricted_profile_title = 0x7f0e009b;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f0e009c;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f0e009d;
        public static final int common_google_play_services_unknown_issue = 0x7f0e009e;
        public static final int common_google_play_services_unsupported_text = 0x7f0e009f;
        public static final int common_google_play_services_unsupported_title = 0x7f0e00a0;
        public static final int common_google_play_services_update_button = 0x7f0e00a1;
        public static final int common_google_play_services_update_text = 0x7f0e00a2;
        public static final int common_google_play_services_update_title = 0x7f0e00a3;
        public static final int common_google_play_services_updating_text = 0x7f0e00a4;
        public static final int common_google_play_services_updating_title = 0x7f0e00a5;
        public static final int common_google_play_services_wear_update_text = 0x7f0e00a6;
        public static final int common_open_on_phone = 0x7f0e00a7;
        public static final int common_signin_button_text = 0x7f0e00a8;
        public static final int common_signin_button_text_long = 0x7f0e00a9;
        public static final int place_autocomplete_clear_button = 0x7f0e027e;
        public static final int place_autocomplete_search_hint = 0x7f0e027f;
    }

    public static final class layout
    {

        public static final int place_autocomplete_fragment = 0x7f0b00e4;
        public static final int place_autocomplete_item_powered_by_google = 0x7f0b00e5;
        public static final int place_autocomplete_item_prediction = 0x7f0b00e6;
        public static final int place_autocomplete_progress = 0x7f0b00e7;
    }

    public static final class integer
    {

        public static final int google_play_services_version = 0x7f0a0007;
    }

    public static final class id
    {

        public static final int adjust_height = 0x7f09002b;
        public static final int adjust_width = 0x7f09002c;
        public static final int auto = 0x7f090051;
        public static final int dark = 0x7f0900e1;
        public static final int hybrid = 0x7f09015b;
        public static final int icon_only = 0x7f090166;
        public static final int light = 0x7f09019f;
        public static final int none = 0x7f0901e5;
        public static final int normal = 0x7f0901e6;
        public static final int place_autocomplete_clear_button = 0x7f090263;
        public static final int place_autocomplete_powered_by_google = 0x7f090264;
        public static final int place_autocomplete_prediction_primary_text = 0x7f090265;
        public static final int place_autocomplete_prediction_secondary_text = 0x7f090266;
        public static final int place_autocomplete_progress = 0x7f090267;
        public static final int place_autocomplete_search_button = 0x7f090268;
        public static final int place_autocomplete_search_input = 0x7f090269;
        public static final int place_autocomplete_separator = 0x7f09026a;
        public static final int satellite = 0x7f090315;
        public static final int standard = 0x7f0903a8;
        public static final int terrain = 0x7f0903be;
        public static final int wide = 0x7f0904a7;
        public static final int wrap_content = 0x7f0904a9;
    }

    public static final class drawable
    {

        public static final int common_full_open_on_phone = 0x7f0800a8;
        public static final int common_google_signin_btn_icon_dark = 0x7f0800a9;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0800aa;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800ab;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800ac;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0800ad;
        public static final int common_google_signin_btn_icon_light = 0x7f0800ae;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f0800af;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f0800b0;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0800b1;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f0800b2;
        public static final int common_google_signin_btn_text_dark = 0x7f0800b3;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0800b4;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0800b5;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0800b6;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0800b7;
        public static final int common_google_signin_btn_text_light = 0x7f0800b8;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0800b9;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0800ba;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0800bb;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0800bc;
        public static final int common_ic_googleplayservices = 0x7f0800bd;
        public static final int common_plus_signin_btn_icon_dark = 0x7f0800be;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f0800bf;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f0800c0;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f0800c1;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f0800c2;
        public static final int common_plus_signin_btn_icon_light = 0x7f0800c3;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f0800c4;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f0800c5;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f0800c6;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f0800c7;
        public static final int common_plus_signin_btn_text_dark = 0x7f0800c8;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0800c9;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0800ca;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f0800cb;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0800cc;
        public static final int common_plus_signin_btn_text_light = 0x7f0800cd;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0800ce;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0800cf;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f0800d0;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0800d1;
        public static final int places_ic_clear = 0x7f0801a0;
        public static final int places_ic_search = 0x7f0801a1;
        public static final int powered_by_google_dark = 0x7f0801a8;
        public static final int powered_by_google_light = 0x7f0801a9;
    }

    public static final class dimen
    {

        public static final int place_autocomplete_button_padding = 0x7f070096;
        public static final int place_autocomplete_powered_by_google_height = 0x7f070097;
        public static final int place_autocomplete_powered_by_google_start = 0x7f070098;
        public static final int place_autocomplete_prediction_height = 0x7f070099;
        public static final int place_autocomplete_prediction_horizontal_margin = 0x7f07009a;
        public static final int place_autocomplete_prediction_primary_text = 0x7f07009b;
        public static final int place_autocomplete_prediction_secondary_text = 0x7f07009c;
        public static final int place_autocomplete_progress_horizontal_margin = 0x7f07009d;
        public static final int place_autocomplete_progress_size = 0x7f07009e;
        public static final int place_autocomplete_separator_start = 0x7f07009f;
    }

    public static final class color
    {

        public static final int common_action_bar_splitter = 0x7f060037;
        public static final int common_google_signin_btn_text_dark = 0x7f060038;
        public static final int common_google_signin_btn_text_dark_default = 0x7f060039;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f06003a;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f06003b;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f06003c;
        public static final int common_google_signin_btn_text_light = 0x7f06003d;
        public static final int common_google_signin_btn_text_light_default = 0x7f06003e;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f06003f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060040;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f060041;
        public static final int common_plus_signin_btn_text_dark = 0x7f060042;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f060043;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f060044;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f060045;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f060046;
        public static final int common_plus_signin_btn_text_light = 0x7f060047;
        public static final int common_plus_signin_btn_text_light_default = 0x7f060048;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f060049;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f06004a;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f06004b;
        public static final int place_autocomplete_prediction_primary_text = 0x7f060091;
        public static final int place_autocomplete_prediction_primary_text_highlight = 0x7f060092;
        public static final int place_autocomplete_prediction_secondary_text = 0x7f060093;
        public static final int place_autocomplete_search_hint = 0x7f060094;
        public static final int place_autocomplete_search_text = 0x7f060095;
        public static final int place_autocomplete_separator = 0x7f060096;
    }

    public static final class attr
    {

        public static final int ambientEnabled = 0x7f040029;
        public static final int buttonSize = 0x7f04004a;
        public static final int cameraBearing = 0x7f04004f;
        public static final int cameraTargetLat = 0x7f040050;
        public static final int cameraTargetLng = 0x7f040051;
        public static final int cameraTilt = 0x7f040052;
        public static final int cameraZoom = 0x7f040053;
        public static final int circleCrop = 0x7f040056;
        public static final int colorScheme = 0x7f040067;
        public static final int imageAspectRatio = 0x7f0400b7;
        public static final int imageAspectRatioAdjust = 0x7f0400b8;
        public static final int liteMode = 0x7f0400e2;
        public static final int mapType = 0x7f0400e5;
        public static final int scopeUris = 0x7f040124;
        public static final int uiCompass = 0x7f04018e;
        public static final int uiMapToolbar = 0x7f04018f;
        public static final int uiRotateGestures = 0x7f040190;
        public static final int uiScrollGestures = 0x7f040191;
        public static final int uiTiltGestures = 0x7f040192;
        public static final int uiZoomControls = 0x7f040193;
        public static final int uiZoomGestures = 0x7f040194;
        public static final int useViewLifecycle = 0x7f04019a;
        public static final int zOrderOnTop = 0x7f0401a7;
    }

}
