/*
 * Collects a title, text and link, then opens a ShareDialog and fills it so that every target
 * shares the same link. SinaWeibo gets the text with the link appended: text "Read " and url "x"
 * give "Read x".
 */
package cn.quavivio.widget.share;

import android.content.Context;

public class ShareDialogLauncher {
    private String title,text;
    private String url;

    private ShareDialogLauncher() {
    }

    public static ShareDialogLauncher create(String title,String text,String url) {
        ShareDialogLauncher launcher = new ShareDialogLauncher();
        launcher.title = title;
        launcher.text = text;
        launcher.url = url;
        return launcher;
    }

    public void show(Context context) {
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setWeiboText(text + url);
        System.out.println(text+url);
        shareDialog.setImageUrl("http://m.sharedemo.example/logo.png");
        shareDialog.setText(text);
        shareDialog.setTitle(title);
        shareDialog.setTitleUrl(url);
        shareDialog.setMomentsTitle(title);
        shareDialog.setUrl(url);
        // web page share type
        shareDialog.setShareType(4);

    }
}
