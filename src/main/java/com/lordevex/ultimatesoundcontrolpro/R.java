package com.lordevex.ultimatesoundcontrolpro;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int daidalos_gray=0x7f050000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int background_holo_dark=0x7f020001;
        public static final int document=0x7f020002;
        public static final int document_gray=0x7f020003;
        public static final int folder=0x7f020004;
        public static final int ic_action_help=0x7f020005;
        public static final int ic_action_refresh=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int ic_play=0x7f020008;
        public static final int no=0x7f020009;
        public static final int rectangle=0x7f02000a;
        public static final int tick=0x7f02000b;
    }
    public static final class id {
        public static final int AlarmSeekBar=0x7f09000b;
        public static final int AlarmVolumeTV=0x7f09000a;
        public static final int CallSeekBar=0x7f090009;
        public static final int CallVolumeTV=0x7f090008;
        public static final int MediaSeekBar=0x7f090005;
        public static final int MediaVolumeTV=0x7f090004;
        public static final int RingSeekBar=0x7f090007;
        public static final int RingVolumeTV=0x7f090006;
        public static final int SystemSeekBar=0x7f09000d;
        public static final int SystemVolumeTV=0x7f09000c;
        public static final int TextView01=0x7f09000e;
        public static final int action_help=0x7f090018;
        public static final int action_refresh=0x7f090017;
        public static final int action_settings=0x7f090016;
        public static final int buttonAdd=0x7f090012;
        public static final int buttonOk=0x7f090013;
        public static final int imageViewIcon=0x7f090014;
        public static final int linearLayout1=0x7f090001;
        public static final int linearLayoutButtons=0x7f090011;
        public static final int linearLayoutFiles=0x7f090010;
        public static final int placeholdertextview=0x7f090002;
        public static final int rootLayout=0x7f09000f;
        public static final int scrollView1=0x7f090000;
        public static final int textView3=0x7f090003;
        public static final int textViewLabel=0x7f090015;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int daidalos_file_chooser=0x7f030001;
        public static final int daidalos_file_item=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
        public static final int main_activity_actions=0x7f080001;
    }
    public static final class string {
        public static final int action_settings=0x7f040012;
        public static final int app_name=0x7f040011;
        public static final int daidalos_accept=0x7f040008;
        public static final int daidalos_app_name=0x7f040001;
        public static final int daidalos_cancel=0x7f040003;
        public static final int daidalos_confirm_create_file=0x7f04000e;
        public static final int daidalos_confirm_create_folder=0x7f040010;
        public static final int daidalos_confirm_select_file=0x7f04000d;
        public static final int daidalos_confirm_select_folder=0x7f04000f;
        public static final int daidalos_create_file=0x7f040006;
        public static final int daidalos_create_folder=0x7f040007;
        public static final int daidalos_enter_file_name=0x7f040009;
        public static final int daidalos_enter_folder_name=0x7f04000a;
        public static final int daidalos_hello=0x7f040000;
        public static final int daidalos_new_file=0x7f040005;
        public static final int daidalos_no=0x7f04000c;
        public static final int daidalos_ok=0x7f040004;
        public static final int daidalos_select=0x7f040002;
        public static final int daidalos_yes=0x7f04000b;
        public static final int hello_world=0x7f040013;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
