package co.telbenia.taskafree;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int blacktitle=0x7f020000;
        public static final int btnoff=0x7f020001;
        public static final int btnon=0x7f020002;
        public static final int cellrowtrx=0x7f020003;
        public static final int cellrowtrx_src=0x7f020004;
        public static final int fish=0x7f020005;
        public static final int footer=0x7f020006;
        public static final int grey=0x7f020007;
        public static final int home=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int launch=0x7f02000a;
        public static final int slideleft=0x7f02000b;
        public static final int slideleftnine=0x7f02000c;
        public static final int slideright=0x7f02000d;
        public static final int sliderightnine=0x7f02000e;
        public static final int social_facebook=0x7f02000f;
        public static final int social_insta=0x7f020010;
        public static final int social_twitter=0x7f020011;
        public static final int social_youtube=0x7f020012;
        public static final int tick=0x7f020013;
        public static final int title=0x7f020014;
        public static final int top=0x7f020015;
    }
    public static final class id {
        public static final int button=0x7f040031;
        public static final int button2=0x7f040029;
        public static final int buttonNoThanks=0x7f04000c;
        public static final int buttonSubmit=0x7f04000e;
        public static final int buttonaddproducts=0x7f040027;
        public static final int buttonback=0x7f04002c;
        public static final int clearw=0x7f040030;
        public static final int editText=0x7f04000f;
        public static final int fragment=0x7f040011;
        public static final int fragment2=0x7f040013;
        public static final int frame=0x7f040014;
        public static final int image=0x7f040008;
        public static final int imageView=0x7f040009;
        public static final int imageViewBottomRight=0x7f040002;
        public static final int imageViewTopRight=0x7f04002b;
        public static final int include=0x7f040012;
        public static final int intro=0x7f040018;
        public static final int left=0x7f04001d;
        public static final int leftbutton=0x7f040021;
        public static final int leftimage=0x7f04001e;
        public static final int lefttext=0x7f04001f;
        public static final int lefttick=0x7f040020;
        public static final int listView=0x7f04001c;
        public static final int message1=0x7f040010;
        public static final int message2=0x7f04000b;
        public static final int next=0x7f040016;
        public static final int prev=0x7f04001a;
        public static final int relativeLayout=0x7f040015;
        public static final int right=0x7f040022;
        public static final int rightbutton=0x7f040026;
        public static final int rightimage=0x7f040023;
        public static final int righttext=0x7f040024;
        public static final int righttick=0x7f040025;
        public static final int slideimage=0x7f040019;
        public static final int slidetext=0x7f04001b;
        public static final int social_facebook=0x7f040003;
        public static final int social_insta=0x7f040005;
        public static final int social_taska=0x7f040007;
        public static final int social_twitter=0x7f040004;
        public static final int social_youtube=0x7f040006;
        public static final int space=0x7f04000d;
        public static final int storebutton=0x7f04002e;
        public static final int success=0x7f040028;
        public static final int text1=0x7f04000a;
        public static final int textView=0x7f040017;
        public static final int textView100=0x7f04002f;
        public static final int textView2=0x7f04002a;
        public static final int ticker_imager=0x7f040001;
        public static final int ticker_key=0x7f040000;
        public static final int toptitle=0x7f04002d;
    }
    public static final class integer {
        public static final int Bold=0x7f070001;
        public static final int Normal=0x7f070000;
    }
    public static final class layout {
        public static final int bottomlayout=0x7f030000;
        public static final int categorycell=0x7f030001;
        public static final int categorycellfirst=0x7f030002;
        public static final int firsttimelayout=0x7f030003;
        public static final int firsttimelayoutok=0x7f030004;
        public static final int gallerylayoutframe=0x7f030005;
        public static final int gallerylayoutintro=0x7f030006;
        public static final int gallerylayoutslide=0x7f030007;
        public static final int itemlayout=0x7f030008;
        public static final int main=0x7f030009;
        public static final int productcell=0x7f03000a;
        public static final int productselectlayout=0x7f03000b;
        public static final int splashscreen=0x7f03000c;
        public static final int storecell=0x7f03000d;
        public static final int storelayout=0x7f03000e;
        public static final int top=0x7f03000f;
        public static final int wishlistactivitylayout=0x7f030010;
        public static final int wishlistcell=0x7f030011;
        public static final int wishlistlayout=0x7f030012;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int FONT_BOLD=0x7f060000;
    }
}
