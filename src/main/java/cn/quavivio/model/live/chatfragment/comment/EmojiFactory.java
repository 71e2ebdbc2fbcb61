/*
 * Keeps the emoji set as one string of code points. From it come the membership test used by
 * EmojiconHelper and the Emojicon array that createPage passes to an EmojiPageFragment under the
 * "emojicons" key. Only the EMOJI page type yields a fragment; any other type gives null.
 */
package cn.quavivio.model.live.chatfragment.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.quavivio.model.live.chatfragment.fragment.EmojiPageFragment;
import cn.talrolor.base.BaseFragment;

/**
 * Holds the emoji set that ships with the app and builds the emotion bar's pages from it.
 */
public class EmojiFactory {

    /**
     * The emoji set, one code point each, in panel order.
     */
    public static final String EMOJIS =
            "😀😁😂😃😄😅😆😉😊😋😎😍😘😗😙😚🙂😐😑😶"
            + "😏😣😥😮😯😪😫😴😌😛😜😝😒😓😔😕🙃😲😞😟"
            + "😤😢😭😦😧😨😩😬😰😱😳😵😡😠😷👍👎👏🙏💪"
            + "👌✌👊👋💯🌹🥀💔❤🎉🎁🔥⭐🌞🌙☕🍺🍉💰📈";

    private static EmojiFactory instance;

    public static synchronized EmojiFactory getInstance() {
        if (instance == null) {
            instance = new EmojiFactory();
        }
        return instance;
    }

    public static boolean isEmoji(int codePoint) {
        // indexOf with an int code point also finds a supplementary character stored as a
        // surrogate pair; a code point not in the set, such as a plain letter, gives -1.
        return EMOJIS.indexOf(codePoint) >= 0;
    }

    public static Emojicon[] emojicons() {
        // The array is sized by code points, not chars, because emoji outside the Basic
        // Multilingual Plane take two chars. The offset steps by charCount, so each pair is read
        // once.
        Emojicon[] emojicons = new Emojicon[EMOJIS.codePointCount(0, EMOJIS.length())];
        for (int i = 0, offset = 0; i < emojicons.length; i++) {
            int codePoint = EMOJIS.codePointAt(offset);
            emojicons[i] = new Emojicon(new String(Character.toChars(codePoint)));
            offset += Character.charCount(codePoint);
        }
        return emojicons;
    }

    public Fragment createPage(EmojiPageType type) {
        if (type != EmojiPageType.EMOJI) {
            return null;
        }
        Bundle args = new Bundle();
        args.putParcelableArray("emojicons", emojicons());
        return BaseFragment.createFragment(EmojiPageFragment.class, args);
    }
}
