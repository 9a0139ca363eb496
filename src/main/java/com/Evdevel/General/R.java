package com.Evdevel.General;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int cancel=0x7f0c000d;
        public static final int charactersnotallowed=0x7f0c0015;
        public static final int deletemode=0x7f0c0030;
        public static final int deletingselecteditem=0x7f0c0031;
        public static final int done=0x7f0c002a;
        public static final int emailcolon=0x7f0c0012;
        public static final int entermessagehere=0x7f0c0023;
        public static final int entertitlehere=0x7f0c0022;
        public static final int error=0x7f0c000b;
        public static final int events=0x7f0c002f;
        public static final int genericerror=0x7f0c0006;
        public static final int guestuservip=0x7f0c0036;
        public static final int joinmailinglist=0x7f0c002c;
        public static final int linkupload=0x7f0c0021;
        public static final int loading=0x7f0c0000;
        public static final int loggingin=0x7f0c0001;
        public static final int login=0x7f0c0003;
        public static final int lostconnectionwhilepurchasing=0x7f0c0035;
        public static final int messageupload=0x7f0c0020;
        public static final int music=0x7f0c0018;
        public static final int mustbeuser=0x7f0c0013;
        public static final int nodata=0x7f0c001e;
        public static final int nolinks=0x7f0c001d;
        public static final int nolinktyped=0x7f0c0026;
        public static final int nomessages=0x7f0c0014;
        public static final int nomessagetyped=0x7f0c0025;
        public static final int noresults=0x7f0c0016;
        public static final int notanemail=0x7f0c0007;
        public static final int notconnected=0x7f0c0008;
        public static final int novideos=0x7f0c001c;
        public static final int novideoselected=0x7f0c0024;
        public static final int password=0x7f0c0005;
        public static final int passwordcolon=0x7f0c0010;
        public static final int passworddonotmatch=0x7f0c0009;
        public static final int purchasevippass=0x7f0c0034;
        public static final int quit=0x7f0c000c;
        public static final int registering=0x7f0c0002;
        public static final int retypepasswordcolon=0x7f0c0011;
        public static final int savingimage=0x7f0c002d;
        public static final int savingvideo=0x7f0c002e;
        public static final int store=0x7f0c0017;
        public static final int surequit=0x7f0c000e;
        public static final int uploadinglinkdata=0x7f0c0029;
        public static final int uploadingmessagedata=0x7f0c0028;
        public static final int uploadingvideodata=0x7f0c0027;
        public static final int uploadprocessfailed=0x7f0c002b;
        public static final int username=0x7f0c0004;
        public static final int usernamecolon=0x7f0c000f;
        public static final int usernameorpasswordmissing=0x7f0c000a;
        public static final int videoupload=0x7f0c001f;
        public static final int vipdescription=0x7f0c0033;
        public static final int vippurchasemessage=0x7f0c0032;
        public static final int viptitleblog=0x7f0c001a;
        public static final int viptitlelinks=0x7f0c001b;
        public static final int viptitlevideos=0x7f0c0019;
    }
    public static final class color {
        public static final int FieldBackgroundColor=0x7f080003;
        public static final int TextButtonColor=0x7f080004;
        public static final int TextDetailColor=0x7f080001;
        public static final int TextLabelColor=0x7f080000;
        public static final int TextTitleColor=0x7f080002;
    }
    public static final class dimen {
        public static final int TextDetailSize=0x7f090002;
        public static final int TextLabelSize=0x7f090000;
        public static final int TextTitleSize=0x7f090001;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020033;
        public static final int camera_icon=0x7f020034;
        public static final int loadicon=0x7f02006d;
    }
    public static final class id {
        public static final int RelativeLayout01=0x7f0b0079;
        public static final int layout_load=0x7f0b006c;
        public static final int linear_layout_root=0x7f0b0068;
        public static final int linear_layout_root2=0x7f0b0076;
        public static final int loadingicon=0x7f0b006d;
        public static final int oneBoxEditText1=0x7f0b006b;
        public static final int oneBoxTextView1=0x7f0b006a;
        public static final int pixoloadscreen=0x7f0b0000;
        public static final int relativeLayout1=0x7f0b0069;
        public static final int twoBoxEditText1=0x7f0b0078;
        public static final int twoBoxEditText2=0x7f0b007b;
        public static final int twoBoxTextView1=0x7f0b0077;
        public static final int twoBoxTextView2=0x7f0b007a;
    }
    public static final class integer {
        public static final int TextTypeface=0x7f0a0000;
    }
    public static final class layout {
        public static final int main=0x7f030018;
        public static final int one_box_popup=0x7f030019;
        public static final int pixoloadscreen=0x7f03001a;
        public static final int two_box_popup=0x7f030020;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
    }
}
