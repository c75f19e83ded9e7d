/*
 * Builds styled text for an Android TextView from a chat message: it prepends optional icons as
 * image spans, tints names by VIP level, and swaps matched tokens for emoji drawables or click
 * targets. Every setter follows one path: compose a plain string, wrap it in a Spannable or parse
 * it as HTML, add spans at computed offsets, then hand the result to setText. findEmojiPositions
 * scans that composed string, so all span offsets refer to the final string, including any
 * placeholder prefix. The emoji table is loaded lazily into emojiMap on the first setter that
 * needs it and kept for later calls. The icon sizes read from resources are stored in fields and
 * shared by the icon setters.
 */
package com.evmedor.raha.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.EmojiPositionItem;
import com.evmedor.raha.domain.VipModelCostomDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.widget.EmojiImageSpan;
import com.evmedor.raha.utils.EmojiMapUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * === EmojiTextView ===
 * <p>
 * 支持表情的TextView
 */
@SuppressLint("AppCompatCustomView")
public class EmojiTextView extends TextView {
    /**
     * Kept from the constructor for resource, package-name and dp-to-px lookups made in the
     * setters.
     */
    private Context context;
    /**
     * Raw message passed to the last setter that records it, before any prefix or span is added;
     * returned by getEmojiText.
     */
    private String emojiText;
    /**
     * Token-to-drawable-id table, filled from EmojiMapUtils the first time it is null or empty and
     * reused afterwards.
     */
    private Map<String, Integer> emojiMap;
    /**
     * Pixel sizes for the VIP icon, read once in initDimensions and passed to MyUtils.scaleBitmap
     * as height then width.
     */
    private int vipIconWidth;
    private int vipIconHeight;
    /**
     * Pixel sizes for the nobel icon; unlike the VIP sizes they are re-read on every
     * setEmojiBitmapText call.
     */
    private int nobelIconWidth, nobelIconHeight;

    /**
     * All three constructors store the context and run initDimensions, so the icon sizes are set
     * before any setter runs.
     */
    public EmojiTextView(Context context) {
        super(context);
        this.context = context;
        initDimensions();
    }

    /**
     * 将逗号分隔的字符串切割，转换成Long类型list
     */
    private List<Long> parseIdList(String text) {
        // Returns an empty list for null or "" input. A comma list is split and each piece is
        // trimmed before parsing, so "12, 34" gives [12, 34]. String.split drops trailing empty
        // pieces, so "12," gives [12]. A leading comma or any non-numeric piece makes
        // Long.parseLong throw NumberFormatException.
        List<Long> list = new ArrayList<>();
        if (text == null || text.equals("")) {
            return list;
        }
        String[] temp;
        if (text.contains(",")) {
            temp = text.split(",");
            if (temp == null) return list;
            for (int i = 0; i < temp.length; i++) {
                list.add(Long.parseLong(temp[i].trim()));
            }
        }else{
            list.add(Long.parseLong(text));
        }
        return list;
    }
    /**
     * Returns the same colour as vipColor but as a "#rrggbb" string. The built-in table is used
     * only when the shared VIP map is null or empty. With a filled map, a level that has no entry
     * falls through to white.
     */
    public static String vipColorHex(long vipLevel) {
        Map<Long, VipModelCostomDomain> map = Sheng.getInstance().getmVipInfoMap();
        if (map == null || map.size() == 0) {
            // Ranges are open at the bottom and closed at the top, so level 5 is yellow and level
            // 6 green. Levels 1 and below, and 30 and above, get white.
            if (vipLevel > 1 && vipLevel <= 5) {
                return "#f8e572";
            }else if (vipLevel > 5 && vipLevel <= 9) {
                return "#92d65a";
            }else if (vipLevel > 9 && vipLevel <= 13) {
                return "#d5fe7e";
            }else if (vipLevel > 13 && vipLevel <= 16) {
                return "#fff98d";
            }else if (vipLevel > 16 && vipLevel <= 19) {
                return "#52badd";
            }else if (vipLevel > 19 && vipLevel <= 21) {
                return "#ff8dc8";
            }else if (vipLevel == 22) {
                return "#ffb518";
            }else if (vipLevel == 23) {
                return "#de71e6";
            }else if (vipLevel == 24) {
                return "#cc9bf9";
            }else if (vipLevel == 25) {
                return "#fbb727";
            }else if (vipLevel == 26) {
                return "#ff5e3b";
            }else if (vipLevel == 27) {
                return "#f44a9b";
            }else if (vipLevel == 28) {
                return "#e57da0";
            }else if (vipLevel == 29) {
                return "#ef1616";
            }else{
               return "#ffffff";
            }
        }else{
            // The map stores the colour without its leading '#', so "ff0000" becomes "#ff0000".
            VipModelCostomDomain vipInfo = map.get(vipLevel);
            if (vipInfo != null) {
                return "#"+vipInfo.getColor();
            }
        }
        return "#ffffff";
    }
    /**
     * 按VIP等级着色
     *
     * @param vipLevel VIP等级
     * @return 返回VIP等级字体颜色
     */
    public static int vipColor(long vipLevel) {
        // Resolves a VIP level to a packed ARGB int. Levels are grouped into ranges, and single
        // levels from 22 to 29 each have their own colour, so level 7 takes the 5<level<=9 branch
        // and returns #92d65a.
        Map<Long, VipModelCostomDomain> map = Sheng.getInstance().getmVipInfoMap();
        if (map == null || map.size() == 0) {
            if (vipLevel > 1 && vipLevel <= 5) {
                return Color.parseColor("#f8e572");
            }else if (vipLevel > 5 && vipLevel <= 9) {
                return Color.parseColor("#92d65a");
            }else if (vipLevel > 9 && vipLevel <= 13) {
                return Color.parseColor("#d5fe7e");
            }else if (vipLevel > 13 && vipLevel <= 16) {
                return Color.parseColor("#fff98d");
            }else if (vipLevel > 16 && vipLevel <= 19) {
                return Color.parseColor("#52badd");
            }else if (vipLevel > 19 && vipLevel <= 21) {
                return Color.parseColor("#ff8dc8");
            }else if (vipLevel == 22) {
                return Color.parseColor("#ffb518");
            }else if (vipLevel == 23) {
                return Color.parseColor("#de71e6");
            }else if (vipLevel == 24) {
                return Color.parseColor("#cc9bf9");
            }else if (vipLevel == 25) {
                return Color.parseColor("#fbb727");
            }else if (vipLevel == 26) {
                return Color.parseColor("#ff5e3b");
            }else if (vipLevel == 27) {
                return Color.parseColor("#f44a9b");
            }else if (vipLevel == 28) {
                return Color.parseColor("#e57da0");
            }else if (vipLevel == 29) {
                return Color.parseColor("#ef1616");
            }else{
                return Color.WHITE;
            }
        }else{
            // Color.parseColor throws IllegalArgumentException if the map's colour string is not
            // valid hex.
            VipModelCostomDomain vipInfo = map.get(vipLevel);
            if (vipInfo != null) {
                return Color.parseColor("#"+vipInfo.getColor());
            }
        }
        return Color.WHITE;
    }

    /**
     * 匹配表情字符
     * <p>
     * 正则规则：<br>
     * 方括号[]内字符串：
     * - \[(.*?)\]--
     * <p>
     * 以#开头结尾的字符串：
     * - #(.+?)#--
     * <p>
     * 以@开头，以空白、:、：、《结尾的字符串：
     * - @[^\s:：《]+([\s:：《]|$)--
     * <p>
     * 以http://t.cn/开头的连接：
     * - http://t\.cn/\w+--
     *
     * @param message 需要匹配的字符串
     * @return List<EmojiPositionItem>表情位置类对象列表
     */
    public static List<EmojiPositionItem> findEmojiPositions(String message) {
        // The alternatives are tried in order at each position: @mention (which also takes its one
        // trailing delimiter or end of text), #topic#, short link, then [bracket]. Each match
        // holds at least two characters, so the resume index end-1 always moves past start and the
        // loop ends.
        String regex = "@[^\\s:：《]+([\\s:：《]|$)|#(.+?)#|http://t\\.cn/\\w+|\\[(.*?)\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(message);
        boolean hasNext = matcher.find();
        List<EmojiPositionItem> emojiItems = new ArrayList<>();
        while (hasNext) {
            int start = matcher.start();
            int end = matcher.end();
            String content = matcher.group();
            // The prefix type each caller branches on is worked out inside EmojiPositionItem from
            // this content; the full message length is passed along with it.
            emojiItems.add(new EmojiPositionItem(start, end, content, message.length()));
            // The search resumes at the last character of the match, so that character can open
            // the next match. For "#a#b#" this yields "#a#" at 0..3 and then "#b#" at 2..5.
            hasNext = matcher.find(matcher.end() - 1);
        }
        return emojiItems;
    }

    /**
     * @用户的可点击样式
     */
    private static class YyidClickSpan extends ClickableSpan {
        /**
         * The position item is kept so the span has the parsed token and its assigned id.
         * setEmojiClickText sets that id before building the span.
         */
        private EmojiPositionItem item;

        public YyidClickSpan(Context context, EmojiPositionItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View widget) {
            if (item.getPrefixType() == 1 && item != null && item.getYyid() == null) {
                return;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Paints the linked mention orange, rgb(245,110,0), the same orange setEmojiClickText
            // uses for mentions that get no id, and removes the default link underline.
            super.updateDrawState(ds);
            ds.setColor(Color.rgb(245, 110, 0));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 设置宽高(px)
     */
    private void initDimensions() {
        // getDimensionPixelSize already returns whole pixels, so the cast only keeps the int.
        vipIconWidth = (int) this.getResources().getDimensionPixelSize(R.dimen.vip_icon_width);
        vipIconHeight = (int) this.getResources().getDimensionPixelSize(R.dimen.vip_icon_height);
        // setTextDirection exists only from API 17, so older devices keep the platform default. On
        // API 17 and up the line is forced left-to-right so a leading icon stays at the left edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(TEXT_DIRECTION_LTR);
        }
    }

    /**
     * 获取消息内容
     */
    public String getEmojiText() {
        // Returns the raw message last stored by a setter, not the rendered text with prefixes or
        // spans.
        return emojiText;
    }

    /**
     * 设置文字
     * @param messages 文字列表，含"<font color"的直接作为HTML使用
     */
    public void setColorText(List<String> messages) {
        // Each message is converted on its own and the results are joined before a single
        // Html.fromHtml call. Strings that already contain "<font color" are taken as ready-made
        // HTML; all others go through EmojiMapUtils.toHtmlText first.
        StringBuilder sb = new StringBuilder();
        for (String message : messages) {
            if (!message.contains("<font color")) {
                sb.append(EmojiMapUtils.toHtmlText(message));
            }else {
                sb.append(message);
            }
        }
        Spanned sp = Html.fromHtml(sb.toString(), imageGetter, null);
        setText(sp);
    }

    /**
     * Resolves an <img> src by using it as a drawable resource name in the app package. An unknown
     * name gives id 0 and returns null.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = getResources().getIdentifier(source, "drawable", context.getPackageName());
            if (id == 0) {
                return null;
            }
            Drawable d = getResources().getDrawable(id);
            // Emoji images are drawn as squares 1.2 times the text size, so 40px text gives a
            // 48×48 image.
            d.setBounds(0, 0, (int) (getTextSize() * 1.2), (int) (getTextSize() * 1.2));
            return d;
        }
    };

    /**
     * 设置显示文字
     * @param barText 前缀文字
     * @param text 消息
     * @param vipLevel VIP等级
     * @param vipBitmap VIP图标
     * @param gameLove 喜爱游戏图标
     * @param nobelBitmap 贵族图标
     */
    public void setEmojiBitmapText(String barText, String text, long  vipLevel, Bitmap vipBitmap, Bitmap gameLove, Bitmap nobelBitmap) {
        // Picks one of eight layouts, depending on which of nobelBitmap, vipBitmap and gameLove
        // are non-null. Each layout writes placeholder words such as guard, icon and mjia at the
        // start of txt and then covers them with image spans. Because the placeholders come first,
        // indexOf finds them before any copy of the same word inside barText or text.
        emojiText = text;
        // The emoji table is loaded here because the emoji scan at the end of this method reads
        // it.
        if (emojiMap == null || emojiMap.isEmpty()) {
            emojiMap = EmojiMapUtils.getEmojiMap();
        }

        // The nobel sizes are re-read on every call. The nobel branches use them both to scale the
        // bitmap and to set its drawable bounds.
        this.nobelIconWidth = this.getResources().getDimensionPixelSize(R.dimen.nobel_icon_width);
        this.nobelIconHeight = this.getResources().getDimensionPixelSize(R.dimen.nobel_icon_height);

        String txt = "";
        Spannable spannable;
        // A negative top bound moves an icon up by this offset. If convertDpToPx gives 3px, a
        // 60×30 VIP bitmap gets bounds (0,-3) to (60,27).
        int tHeight = DensityUtils.convertDpToPx(context, 1);/** 文本基线 */
        // The game icon is moved up further, by 5dp, and is drawn at a fixed 14×15dp whatever the
        // bitmap's own size.
        int gameHeight = DensityUtils.convertDpToPx(context, 5);/** 文本基线 */
        int tHeight2 = DensityUtils.convertDpToPx(context, 1);/** 文本基线 */

        if (nobelBitmap != null) {
            if (vipBitmap != null && gameLove != null) {
                // The full-width colon "：" is inserted only when both barText and text are
                // non-empty. Otherwise the two are joined directly, so a null barText becomes the
                // literal "null".
                if (!StringUtils2.isEmpty(barText) && !StringUtils2.isEmpty(text)) {
                    txt = "guard icon mjia " + barText + "：" + text;
                }else {
                    txt = "guard icon mjia " + barText + text;
                }
                SpannableString sp = new SpannableString(txt);
                // The VIP and nobel bitmaps are scaled to the resource sizes. The game bitmap is
                // not scaled; only its drawable bounds set its size.
                vipBitmap = MyUtils.scaleBitmap(vipBitmap, vipIconHeight, vipIconWidth);
                nobelBitmap = MyUtils.scaleBitmap(nobelBitmap, nobelIconHeight, nobelIconWidth);
                //VIP等级着色
                sp.setSpan(new ForegroundColorSpan(vipColor(vipLevel)), 12, ("guardicon mjia  " + barText).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The BitmapDrawable(Bitmap) constructor is deprecated and does not take the
                // screen density into account. The explicit setBounds calls that follow set the
                // size each icon is drawn at.
                BitmapDrawable d = new BitmapDrawable(vipBitmap);
                BitmapDrawable d2 = new BitmapDrawable(gameLove);
                BitmapDrawable d3 = new BitmapDrawable(nobelBitmap);
                d.setBounds(0, -tHeight, vipBitmap.getWidth(), vipBitmap.getHeight() - tHeight);
                d2.setBounds(0, -gameHeight, DensityUtils.convertDpToPx(context, 14),DensityUtils.convertDpToPx(context, 15)- gameHeight);
                d3.setBounds(0, -tHeight2, nobelIconWidth, nobelIconHeight - tHeight2);
                // Each placeholder word is fully covered by one image span: four characters for
                // icon and mjia, five for guard.
                sp.setSpan(new EmojiImageSpan(d), txt.indexOf("icon"), txt.indexOf("icon") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new EmojiImageSpan(d2), txt.indexOf("mjia"), txt.indexOf("mjia") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new EmojiImageSpan(d3), txt.indexOf("guard"), txt.indexOf("guard") + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = sp;
            }else if (gameLove == null && vipBitmap != null){
                if (!StringUtils2.isEmpty(barText) && !StringUtils2.isEmpty(text)) {
                    txt = "guard icon " + barText + "：" + text;
                }else {
                    txt = "guard icon " + barText + text;
                }
                SpannableString sp = new SpannableString(txt);
                vipBitmap = MyUtils.scaleBitmap(vipBitmap, vipIconHeight, vipIconWidth);
                nobelBitmap = MyUtils.scaleBitmap(nobelBitmap, nobelIconHeight, nobelIconWidth);
                // The tint starts at a fixed offset and ends at the length of a fixed prefix plus
                // barText. The prefix used here has the same length as this branch's own
                // placeholder prefix.
                sp.setSpan(new ForegroundColorSpan(vipColor(vipLevel)),  8, ("icon guard " + barText).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                BitmapDrawable d = new BitmapDrawable(vipBitmap);
                BitmapDrawable d3 = new BitmapDrawable(nobelBitmap);
                d.setBounds(0, -tHeight, vipBitmap.getWidth(), vipBitmap.getHeight() - tHeight);
                d3.setBounds(0, -tHeight2, nobelIconWidth, nobelIconHeight - tHeight2);
                sp.setSpan(new EmojiImageSpan(d), txt.indexOf("icon"), txt.indexOf("icon") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new EmojiImageSpan(d3), txt.indexOf("guard"), txt.indexOf("guard") + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = sp;
            }else if (gameLove != null && vipBitmap == null) {
                if (!StringUtils2.isEmpty(barText) && !StringUtils2.isEmpty(text)) {
                    txt = "guard mjia " + barText + "：" + text;
                }else {
                    txt = "guard mjia " + barText + text;
                }
                SpannableString sp = new SpannableString(txt);
                // The nobel bitmap is scaled in every nobel layout, but the VIP bitmap only where
                // it is present. vipLevel still sets the name colour even when there is no VIP
                // icon.
                nobelBitmap = MyUtils.scaleBitmap(nobelBitmap, nobelIconHeight, nobelIconWidth);
                sp.setSpan(new ForegroundColorSpan(vipColor(vipLevel)),8, ("guard mjia " + barText).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                BitmapDrawable d2 = new BitmapDrawable(gameLove);
                BitmapDrawable d3 = new BitmapDrawable(nobelBitmap);
                d2.setBounds(0, -gameHeight, DensityUtils.convertDpToPx(context, 14),DensityUtils.convertDpToPx(context, 15)- gameHeight);
                d3.setBounds(0, -tHeight2, nobelIconWidth, nobelIconHeight - tHeight2);
                sp.setSpan(new EmojiImageSpan(d2), txt.indexOf("mjia"), txt.indexOf("mjia") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new EmojiImageSpan(d3), txt.indexOf("guard"), txt.indexOf("guard") + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = sp;

            }else{
                // If the nobel bitmap is the only icon, just the guard placeholder is added, and
                // the name is still tinted by VIP level.
                if (!StringUtils2.isEmpty(barText) && !StringUtils2.isEmpty(text)) {
                    txt = "guard " + barText + "：" + text;
                }else {
                    txt = "guard " + barText + text;
                }
                SpannableString sp = new SpannableString(txt);
                nobelBitmap = MyUtils.scaleBitmap(nobelBitmap, nobelIconHeight, nobelIconWidth);
                sp.setSpan(new ForegroundColorSpan(vipColor(vipLevel)),4, ("guard " + barText).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                BitmapDrawable d3 = new BitmapDrawable(nobelBitmap);
                d3.setBounds(0, -tHeight2, nobelIconWidth, nobelIconHeight - tHeight2);
                sp.setSpan(new EmojiImageSpan(d3), txt.indexOf("guard"), txt.indexOf("guard") + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = sp;
            }
        }else {
            // Without a nobel bitmap the same pattern repeats with shorter prefixes. In this
            // layout the game icon comes first and the VIP icon second.
            if (vipBitmap != null && gameLove != null) {
                if (!StringUtils2.isEmpty(barText) && !StringUtils2.isEmpty(text)) {
                    txt = "mjia icon " + barText + "：" + text;
                }else {
                    txt = "mjia icon " + barText + text;
                }
                SpannableString sp = new SpannableString(txt);
                vipBitmap = MyUtils.scaleBitmap(vipBitmap, vipIconHeight, vipIconWidth);
                //VIP等级着色
                sp.setSpan(new ForegroundColorSpan(vipColor(vipLevel)), 7, ("icon mjia " + barText).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                BitmapDrawable d = new BitmapDrawable(vipBitmap);
                BitmapDrawable d2 = new BitmapDrawable(gameLove);
                d.setBounds(0, -tHeight, vipBitmap.getWidth(), vipBitmap.getHeight() - tHeight);
                d2.setBounds(0, -gameHeight, DensityUtils.convertDpToPx(context, 14),DensityUtils.convertDpToPx(context, 15)- gameHeight);
                sp.setSpan(new EmojiImageSpan(d2), txt.indexOf("mjia"), txt.indexOf("mjia") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new EmojiImageSpan(d), txt.indexOf("icon"), txt.indexOf("icon") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = sp;
            }else if (gameLove == null && vipBitmap != null){
                if (!StringUtils2.isEmpty(barText) && !StringUtils2.isEmpty(text)) {
                    txt = "icon " + barText + "：" + text;
                }else {
                    txt = "icon " + barText + text;
                }
                SpannableString sp = new SpannableString(txt);
                vipBitmap = MyUtils.scaleBitmap(vipBitmap, vipIconHeight, vipIconWidth);
                // With the prefix "icon ", offset 3 falls inside the placeholder, so the tint and
                // the image span overlap there. The image replaces those characters when drawn.
                sp.setSpan(new ForegroundColorSpan(vipColor(vipLevel)),  3, ("icon " + barText).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                BitmapDrawable d = new BitmapDrawable(vipBitmap);
                d.setBounds(0, -tHeight, vipBitmap.getWidth(), vipBitmap.getHeight() - tHeight);
                sp.setSpan(new EmojiImageSpan(d), txt.indexOf("icon"), txt.indexOf("icon") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = sp;
            }else if (gameLove != null && vipBitmap == null) {
                if (!StringUtils2.isEmpty(barText) && !StringUtils2.isEmpty(text)) {
                    txt = "mjia " + barText + "：" + text;
                }else {
                    txt = "mjia " + barText + text;
                }
                SpannableString sp = new SpannableString(txt);
                sp.setSpan(new ForegroundColorSpan(vipColor(vipLevel)), 3, ("mjia " + barText).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                BitmapDrawable d2 = new BitmapDrawable(gameLove);
                d2.setBounds(0, -gameHeight, DensityUtils.convertDpToPx(context, 14),DensityUtils.convertDpToPx(context, 15)- gameHeight);
                sp.setSpan(new EmojiImageSpan(d2), txt.indexOf("mjia"), txt.indexOf("mjia") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = sp;
            }else{
                // If no icon is given, there is no prefix and no tint, so only the emoji scan
                // below styles the text.
                if (!StringUtils2.isEmpty(barText) && !StringUtils2.isEmpty(text)) {
                    txt = barText + "：" + text;
                }else {
                    txt = barText + text;
                }
                SpannableString sp = new SpannableString(txt);
                spannable = sp;
            }
        }
        // The scan runs over the composed txt, not the raw text, so every returned offset is
        // already shifted past the placeholders. A token inside barText is matched too.
        List<EmojiPositionItem> tagList = findEmojiPositions(txt);
        for (EmojiPositionItem position : tagList) {
            // Only items of prefix type 4 are looked up in emojiMap. A token missing from the map
            // is left as plain text. A lookup that returns a null drawable gets a light blue tint
            // instead of an image. The local emojiText here shadows the field, so the field keeps
            // the raw message.
            if (position.getPrefixType() == 4) {
                String emojiText = position.getContent();
                if (emojiText != null && !emojiText.equals("")) {
                    Integer emojiImgId = emojiMap.get(emojiText);
                    if (emojiImgId != null) {
                        Drawable d = context.getResources().getDrawable(emojiImgId);
                        if (d != null) {
                            d.setBounds(0, 0, (int) (getTextSize() * 1.2), (int) (getTextSize() * 1.2));
                            EmojiImageSpan emojiSpan = new EmojiImageSpan(d);
                            spannable.setSpan(emojiSpan, position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else {
                            spannable.setSpan(new ForegroundColorSpan(Color.rgb(113, 230, 255)), position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }else if (position.getPrefixType() == 3) {

            }
        }
        setText(spannable);
        // LinkMovementMethod makes the TextView pass taps to any ClickableSpan in the text.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置显示文字（带广播图标）
     */
    public void setEmojiBitmapText2(String barText, String text, Bitmap vipBitmap, Bitmap gameLove) {
        // Broadcast variant: a fixed broadcast drawable plus the VIP icon, and optionally the game
        // icon. The full-width colon is always inserted. If there is no VIP bitmap, gameLove is
        // ignored and no icons or tint are added.
        emojiText = text;
        if (emojiMap == null || emojiMap.isEmpty()) {
            emojiMap = EmojiMapUtils.getEmojiMap();
        }
        String txt = "";
        Spannable spannable;
        // Icons here are moved up by 2dp rather than the 1dp used in setEmojiBitmapText.
        int tHeight = DensityUtils.convertDpToPx(context, 2);/** 文本基线 */
        int gameHeight = DensityUtils.convertDpToPx(context, 5);/** 文本基线 */
        if (vipBitmap != null) {
            if (gameLove == null) {// bc Icon
                txt = "bc icon " + barText + "：" + text;
                SpannableString sp = new SpannableString(txt);
                Drawable bcDrawable = context.getResources().getDrawable(R.drawable.img_kroom_broadcast);
                vipBitmap = MyUtils.scaleBitmap(vipBitmap, vipIconHeight, vipIconWidth);
                // The tint is fixed white, 0xffffffff, instead of a VIP colour.
                sp.setSpan(new ForegroundColorSpan(0xffffffff), 5, ("bc icon " + barText).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                BitmapDrawable d = new BitmapDrawable(vipBitmap);
                bcDrawable.setBounds(0, -tHeight, DensityUtils.convertDpToPx(context, 16),DensityUtils.convertDpToPx(context, 15)- tHeight);
                d.setBounds(0, -tHeight, vipBitmap.getWidth(), vipBitmap.getHeight() - tHeight);
                sp.setSpan(new EmojiImageSpan(bcDrawable), txt.indexOf("bc"), txt.indexOf("bc") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new EmojiImageSpan(d), txt.indexOf("icon"), txt.indexOf("icon") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = sp;
            } else {
                // The game placeholder here is "mj". indexOf("mj") finds it at offset 8, after "bc
                // icon ", because neither earlier placeholder contains that pair of letters.
                txt = "bc icon mj " + barText + "：" + text;
                SpannableString sp = new SpannableString(txt);
                Drawable bcDrawable = context.getResources().getDrawable(R.drawable.img_kroom_broadcast);
                vipBitmap = MyUtils.scaleBitmap(vipBitmap, vipIconHeight, vipIconWidth);
                sp.setSpan(new ForegroundColorSpan(0xffffffff), 7, ("bc icon mj " + barText).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                BitmapDrawable d = new BitmapDrawable(vipBitmap);
                BitmapDrawable d2 = new BitmapDrawable(gameLove);
                bcDrawable.setBounds(0, -tHeight, DensityUtils.convertDpToPx(context, 16),DensityUtils.convertDpToPx(context, 15)- tHeight);
                d.setBounds(0, -tHeight, vipBitmap.getWidth(), vipBitmap.getHeight() - tHeight);
                d2.setBounds(0, -gameHeight, DensityUtils.convertDpToPx(context, 14),DensityUtils.convertDpToPx(context, 15)- gameHeight);
                sp.setSpan(new EmojiImageSpan(bcDrawable), txt.indexOf("bc"), txt.indexOf("bc") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new EmojiImageSpan(d), txt.indexOf("icon"), txt.indexOf("icon") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new EmojiImageSpan(d2), txt.indexOf("mj"), txt.indexOf("mj") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = sp;
            }
        }else{
            txt = barText + "：" + text;
            spannable = new SpannableString(txt);
        }

        // As in setEmojiBitmapText, emoji offsets come from the composed string, and type-4 tokens
        // become 1.2× text-size images or a light blue tint.
        List<EmojiPositionItem> tagList = findEmojiPositions(txt);
        for (EmojiPositionItem position : tagList) {
            if (position.getPrefixType() == 4) {
                String emojiText = position.getContent();
                if (emojiText != null && !emojiText.equals("")) {
                    Integer emojiImgId = emojiMap.get(emojiText);
                    if (emojiImgId != null) {
                        Drawable d = context.getResources().getDrawable(emojiImgId);
                        if (d != null) {
                            d.setBounds(0, 0, (int) (getTextSize() * 1.2), (int) (getTextSize() * 1.2));
                            EmojiImageSpan emojiSpan = new EmojiImageSpan(d);
                            spannable.setSpan(emojiSpan, position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else {
                            spannable.setSpan(new ForegroundColorSpan(Color.rgb(113, 230, 255)), position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }else if (position.getPrefixType() == 3) {

            }
        }
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置显示文字（前置小图标）
     */
    public void setEmojiBitmapText3(String barText,  Bitmap vipBitmap) {
        // The label always starts with three spaces. The icon, if given, covers only the first
        // space, so the second and third are left as a gap before the name.
        SpannableString sp;
        if (vipBitmap == null) {
            sp = new SpannableString(String.format(Locale.CHINA, "   %s", barText));
        }else {
            // The icon is scaled to a 15dp square. Setting its density to DENSITY_DEFAULT (160)
            // marks its pixels as baseline density before it is handed to the span.
            vipBitmap = MyUtils.scaleBitmap(vipBitmap,
                    MyUtils.dpToPx(15), MyUtils.dpToPx(15));
            sp = new SpannableString(String.format(Locale.CHINA, "   %s", barText));

            vipBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            sp.setSpan(new EmojiImageSpan(vipBitmap), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // The tint runs from offset 2 to the end of the string: for barText "Tom" the string is "
        // Tom", six characters long, and the span covers 2..6. barText must not be null, because
        // its length is read here.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FBDF75")), 2,
                barText.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(sp);

        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置显示文字
     */

    public void setEmojiBitmapTextEx(String barText, String text, Bitmap vipBitmap) {
        // A simpler icon layout: there is no colon between barText and text and no name tint. The
        // VIP icon is drawn at its scaled size with no upward offset.
        emojiText = text;
        if (emojiMap == null || emojiMap.isEmpty()) {
            emojiMap = EmojiMapUtils.getEmojiMap();
        }

        String txt = "";
        Spannable spannable;

        if (vipBitmap != null) {
            txt = "icon " + barText + text;
            SpannableString sp = new SpannableString(txt);
            vipBitmap = MyUtils.scaleBitmap(vipBitmap, vipIconHeight, vipIconWidth);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(vipBitmap);
            bitmapDrawable.setBounds(0, 0, vipBitmap.getWidth(), vipBitmap.getHeight());
            sp.setSpan(new EmojiImageSpan(bitmapDrawable), txt.indexOf("icon"), txt.indexOf("icon") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable = sp;
        } else {
            txt = barText + text;
            spannable = new SpannableString(txt);
        }

        List<EmojiPositionItem> tagList = findEmojiPositions(txt);
        for (EmojiPositionItem position : tagList) {
            if (position.getPrefixType() == 4) {
                String emojiText = position.getContent();
                if (emojiText != null && !emojiText.equals("")) {
                    Integer emojiImgId = emojiMap.get(emojiText);
                    if (emojiImgId != null) {
                        Drawable d = context.getResources().getDrawable(emojiImgId);
                        if (d != null) {
                            d.setBounds(0, 0, (int) (getTextSize() * 1.2), (int) (getTextSize() * 1.2));
                            EmojiImageSpan emojiSpan = new EmojiImageSpan(d);
                            spannable.setSpan(emojiSpan, position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else {
                            spannable.setSpan(new ForegroundColorSpan(Color.rgb(113, 230, 255)), position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }else if (position.getPrefixType() == 3) {

            }
        }
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置显示文字
     *
     * @param text 原始消息
     * @param idText 可点击的@用户对应的ID，逗号分隔
     */
    public void setEmojiClickText(String text, String idText) {
        // Ids are handed out in order to the prefix-type-1 items in the text. The counter i moves
        // on only when an id is given. For text "@a @b @c" with idText "7,8", @a gets 7, @b gets
        // 8, and @c is only tinted orange.
        List<Long> idList = parseIdList(idText);
        emojiText = text;
        if (emojiMap == null || emojiMap.isEmpty()) {
            emojiMap = EmojiMapUtils.getEmojiMap();
        }
        // The raw text is used without a prefix, so offsets from findEmojiPositions apply to it
        // directly.
        Spannable spannable = new SpannableString(text);
        int i = 0;
        List<EmojiPositionItem> tagList = findEmojiPositions(text);
        for (EmojiPositionItem position : tagList) {
            if (position.getPrefixType() == 4) {
                String emojiText = position.getContent();
                if (emojiText != null && !emojiText.equals("")) {
                    Integer emojiImgId = emojiMap.get(emojiText);
                    if (emojiImgId != null) {
                        Drawable d = context.getResources().getDrawable(emojiImgId);
                        if (d != null) {
                            d.setBounds(0, 0, (int) (getTextSize() * 1.2), (int) (getTextSize() * 1.2));
                            EmojiImageSpan emojiSpan = new EmojiImageSpan(d);
                            spannable.setSpan(emojiSpan, position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else {
                            // Here a null emoji drawable is tinted orange, not the light blue the
                            // other setters use.
                            spannable.setSpan(new ForegroundColorSpan(Color.rgb(245, 110, 0)), position.getStart(), position.getEnd(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }else if (position.getPrefixType() == 1) {
                if (idList != null && i< idList.size() && idList.get(i) != null) {
                    position.setYyid(idList.get(i));
                    i++;
                    // The item gets its id before the span is built, so the span sees that id.
                    spannable.setSpan(new YyidClickSpan(context, position),
                            position.getStart(), position.getEnd(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    spannable.setSpan(new ForegroundColorSpan(Color.rgb(245, 110, 0)), position.getStart(), position.getEnd(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置显示文字
     *
     * @param text 消息
     */
    public void setEmojiText(String text) {
        // A null message is replaced by the literal "null" before conversion.
        if (text == null) {
            text = "null";
        }
        if (text.contains("@")) {
            String string =">>>>>>>>>>>>>>>" + text;
        }
        emojiText = text;
        // EmojiMapUtils.toHtmlText produces the HTML. Html.fromHtml then loads its images through
        // imageGetter at 1.2× text size.
        String str = EmojiMapUtils.toHtmlText(text);
        Spanned conditionSpanned = Html.fromHtml(str, imageGetter, null);
        if (str.contains("@")) {
            String string = ">>>>>>>>>>>>>>>" + conditionSpanned;
        }
        setText(conditionSpanned);
    }

    /**
     * @param text 内容
     * @param vipLevel VIP等级值
     */
    public void setJoinText(String text,long vipLevel, Bitmap vipBitmap){
        // setTextColor sets the default colour for the whole view from the VIP level, so text
        // without spans takes that colour. Only the emoji scan adds spans on top of it.
        emojiText = text;
        if (emojiMap == null || emojiMap.isEmpty()) {
            emojiMap = EmojiMapUtils.getEmojiMap();
        }
        setTextColor(vipColor(vipLevel));
        DensityUtils.convertDpToPx(context, 1);
        Spannable spannable;
        if (vipBitmap != null) {
            spannable = new SpannableString(text);
        }else {
            spannable = new SpannableString(text);
        }

        // The scan runs on the raw text because no prefix is added. Type-4 tokens become images or
        // a light blue tint, as in the other setters.
        List<EmojiPositionItem> tagList = findEmojiPositions(text);
        for (EmojiPositionItem position : tagList) {
            if (position.getPrefixType() == 4) {
                String emojiText = position.getContent();
                if (emojiText != null && !emojiText.equals("")) {
                    Integer emojiImgId = emojiMap.get(emojiText);
                    if (emojiImgId != null) {
                        Drawable d = context.getResources().getDrawable(emojiImgId);
                        if (d != null) {
                            d.setBounds(0, 0, (int) (getTextSize() * 1.2), (int) (getTextSize() * 1.2));
                            EmojiImageSpan emojiSpan = new EmojiImageSpan(d);
                            spannable.setSpan(emojiSpan, position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else {
                            spannable.setSpan(new ForegroundColorSpan(Color.rgb(113, 230, 255)), position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }else if (position.getPrefixType() == 3) {

            }
        }
        setText(spannable);
        // The movement method is set after setText, as in the other span-based setters.
        setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Constructor used when inflating from XML; it stores the context and reads the icon sizes
     * like the other two.
     */
    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimensions();
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDimensions();
    }

    /**
     * 设置显示文字
     *
     * @param fromName 发送者名称
     * @param text 消息
     */
    public void setEmojiText(String fromName, String text) {
        // fromName is HTML-escaped, and String.valueOf turns a null name into "null", so the name
        // cannot add markup. It is drawn orange #FF6600, followed by the converted message.
        Spanned conditionSpanned = Html.fromHtml("<font color='#FF6600'>" + TextUtils.htmlEncode(String.valueOf(fromName)) + "</font>" + EmojiMapUtils.toHtmlText(text), imageGetter, null);
        setText(conditionSpanned);
    }

    /**
     * Expects at most four strings: a fifth throws ArrayIndexOutOfBoundsException. With fewer, the
     * unused slots stay null and appear as "null" in the HTML. Slots 0 and 2 are grey #444444;
     * slots 1 and 3 use the default colour.
     */
    public void setEmojiText(String[] textArray) {
        int i = 0;
        String[] realText = new String[4];
        for (String t : textArray) {
            realText[i] = EmojiMapUtils.toHtmlText(t);
            i++;
        }
        Spanned conditionSpanned = Html.fromHtml("<font color='#444444'>" + realText[0] + "</font>" + realText[1] + "<font color='#444444'>"
                + realText[2] + "</font>" + realText[3], imageGetter, null);
        setText(conditionSpanned);
    }

    /**
     * 设置显示文字
     *
     * @param text 消息
     */
    public void setEmojiText(String fromName, String text, String toName, String answer) {
        // fromName, toName and answer are put into the HTML without escaping, so any markup in
        // them is applied. Only text goes through EmojiMapUtils.toHtmlText. No image getter is
        // passed here, unlike the other HTML setters.
        Spanned conditionSpanned = Html.fromHtml(fromName + toName + EmojiMapUtils.toHtmlText(text) + "</font>" + answer, null, null);
        setText(conditionSpanned);
    }
}
