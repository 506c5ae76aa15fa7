/*
 * Picks a drawable resource id to use as a book's icon from its title. A fixed chain of substring
 * checks maps keywords in the title to one of the numbered drawables, and a title that matches
 * none gets one drawn at random from a pool. The first matching branch wins, so the order of the
 * checks decides the icon for a title holding several keywords. The class holds no state; each
 * unmatched call builds its own pool and random generator.
 */
package weidu.mini.data;

import java.util.Random;

import weidu.mini.com.R;

public class Icons {
    /**
     * bookName must not be null, because every check calls contains on it. Matching is plain
     * substring search, so one-character keys such as 君, 神 or 医 hit any title that has that
     * character anywhere in it.
     */
    public int getIconId(String bookName) {
        int rsid;

        // Checked first, so a title holding one of these words and also a later key, such as both
        // 新娘 and 恶魔, gets i1 rather than i2.
        if (bookName.contains("丫鬟") || bookName.contains("宫女") || bookName.contains("宫女") ||
                bookName.contains("新娘") || bookName.contains("庶女")) {
            rsid = R.drawable.i1;
        } else if (bookName.contains("恶魔")) {
            rsid = R.drawable.i2;
        } else if (bookName.contains("鬼") || bookName.contains("恐怖") || bookName.contains("杀人") || bookName.contains("幽灵")) {
            rsid = R.drawable.i38;
        } else if (bookName.contains("魔女") || bookName.contains("女巫") || bookName.contains("法师") || bookName.contains("修女")) {
            rsid = R.drawable.i4;
        } else if (bookName.contains("赌")) {
            rsid = R.drawable.i5;
        } else if (bookName.contains("女神") || bookName.contains("仙女")) {
            rsid = R.drawable.i7;
        } else if (bookName.contains("美人") || bookName.contains("美女")) {
            rsid = R.drawable.i8;
        } else if (bookName.contains("厨师") || bookName.contains("美味") || bookName.contains("美食") || bookName.contains("厨娘")) {
            rsid = R.drawable.i9;
        } else if (bookName.contains("少女") || bookName.contains("校花") || bookName.contains("初恋")) {
            rsid = R.drawable.i10;
        } else if (bookName.contains("爱情") || bookName.contains("男友") || bookName.contains("女友")) {
            rsid = R.drawable.i11;
        } else if (bookName.contains("爱情") || bookName.contains("男友") || bookName.contains("女友")) {
            rsid = R.drawable.i12;
        } else if (bookName.contains("公主") || bookName.contains("皇后") || bookName.contains("妃") || bookName.contains("姬") ||
                bookName.contains("凤") || bookName.contains("\u9cef") || bookName.contains("东宫") || bookName.contains("倾国") ||
                bookName.contains("太后") || bookName.contains("君") || bookName.contains("后宫") || bookName.contains("女王") ||
                bookName.contains("龙床")){
            // Any of these thirteen keys leads here. The single characters 妃, 姬, 凤 and 君 make this
            // branch catch many titles before the later, narrower branches are reached.
            rsid = R.drawable.i14;
        } else if (bookName.contains("女主") || bookName.contains("之女") || bookName.contains("和亲")) {
            rsid = R.drawable.i15;
        } else if (bookName.contains("王子") || bookName.contains("校草") || bookName.contains("折草")) {
            rsid = R.drawable.i3;
        }else if (bookName.contains("诱惑") || bookName.contains("性感") || bookName.contains("欲望") || bookName.contains("粉色")
                || bookName.contains("粉色") || bookName.contains("熟女") || bookName.contains("风流")) {
            rsid = R.drawable.i16;
        } else if (bookName.contains("秀女") || bookName.contains("绣女") || bookName.contains("美人")){
            rsid = R.drawable.i17;
        } else if (bookName.contains("公子") || bookName.contains("王爷") || bookName.contains("书生") || bookName.contains("才子")){
            rsid = R.drawable.i18;
        } else if (bookName.contains("爱情") || bookName.contains("恋爱")){
            rsid = R.drawable.i19;
        } else if (bookName.contains("白领") || bookName.contains("姐姐") || bookName.contains("剩女") || bookName.contains("模特")
                || bookName.contains("空姐") || bookName.contains("老师")){
            rsid = R.drawable.i20;
        } else if (bookName.contains("白富美") || bookName.contains("恶女") || bookName.contains("恶女")){
            rsid = R.drawable.i22;
        } else if (bookName.contains("美女") || bookName.contains("甜心") || bookName.contains("蕾丝") || bookName.contains("清纯")
                || bookName.contains("老婆") || bookName.contains("未婚妻")){
            rsid = R.drawable.i23;
        } else if (bookName.contains("法师")){
            rsid = R.drawable.i24;
        } else if (bookName.contains("青丝") || bookName.contains("狐媚") || bookName.contains("妖") || bookName.contains("媚")){
            rsid = R.drawable.i26;
        } else if (bookName.contains("明星") || bookName.contains("歌手") || bookName.contains("淑女") || bookName.contains("贵妇")
                || bookName.contains("富婆") || bookName.contains("妻") || bookName.contains("前夫")){
            rsid = R.drawable.i28;
        } else if (bookName.contains("校园") || bookName.contains("高中") || bookName.contains("大学")){
            rsid = R.drawable.i29;
        } else if (bookName.contains("医生") || bookName.contains("护士") || bookName.contains("医")){
            // Example: 神医 matches no earlier key, hits 医 here and gets i33, even though it also
            // contains 神, which is only checked further down for i36.
            rsid = R.drawable.i33;
        } else if (bookName.contains("黑丝") || bookName.contains("美腿") || bookName.contains("秘书") || bookName.contains("总裁")
                || bookName.contains("豪门") || bookName.contains("情人") || bookName.contains("一夜情") || bookName.contains("醉")) {
            rsid = R.drawable.i34;
        } else if (bookName.contains("军师") || bookName.contains("谋士") || bookName.contains("臣") || bookName.contains("相师")) {
            rsid = R.drawable.i13;
        } else if (bookName.contains("江湖") || bookName.contains("刀") || bookName.contains("剑")) {
            rsid = R.drawable.i37;
        } else if (bookName.contains("宅女") || bookName.contains("腐女")) {
            rsid = R.drawable.i35;
        } else if (bookName.contains("神") || bookName.contains("仙")) {
            // Only reached by titles that contain 神 or 仙 but no earlier key; 女神 and 仙女 are caught
            // higher up and go to i7.
            rsid = R.drawable.i36;
        } else if (bookName.contains("女兵") || bookName.contains("女军官")) {
            rsid = R.drawable.i39;
        } else if (bookName.contains("姨") || bookName.contains("小三") || bookName.contains("狐狸精") || bookName.contains("妈")){
            rsid = R.drawable.i40;
        } else if (bookName.contains("特工") || bookName.contains("小偷") || bookName.contains("贼")){
            rsid = R.drawable.i41;
        } else if (bookName.contains("嫁")){
            rsid = R.drawable.i42;
        } else {
            // Fallback pool of 27 drawables, shared by every title that matched none of the
            // keyword branches above.
            int[] imgs = new int[]{R.drawable.i6,R.drawable.i21,R.drawable.i27,R.drawable.i30,R.drawable.i31,R.drawable.i32,
                    R.drawable.i43,R.drawable.i44, R.drawable.i45, R.drawable.i46, R.drawable.i47, R.drawable.i48,
                    R.drawable.i49, R.drawable.i50,R.drawable.i51, R.drawable.i52, R.drawable.i53, R.drawable.i54,
                    R.drawable.i55, R.drawable.i56,R.drawable.i57, R.drawable.i58, R.drawable.i59, R.drawable.i60,
                    R.drawable.i61, R.drawable.i62,R.drawable.i63};
            // A new Random is created on each call, so the same unmatched title can get a
            // different icon every time it is looked up; a caller that wants a stable icon has to
            // keep the first result.
            Random rand = new Random();
            // nextInt(imgs.length) is nextInt(27), which returns 0 to 26, so i always indexes
            // inside imgs.
            int i  = rand.nextInt(imgs.length);
            rsid = imgs[i];
        }
        return rsid;
    }
}
