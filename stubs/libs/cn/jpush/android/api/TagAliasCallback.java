// Stand-in for JPush's TagAliasCallback (not served by any registry): the type of
// JPushInterface.setAlias's third argument (callers pass null).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
