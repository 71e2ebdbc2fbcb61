/*
 * Edits the signed-in user's profile through the me screen and checks both the screen and the
 * server's stored user record. setUp finds that record by PHONE, keeps a deep copy, signs in, and
 * opens MyActivity. It waits for the profile request, then taps the avatar to reach
 * MyInfoActivity, and restore writes the copied values back after each test. The avatar test plays
 * the gallery and the crop app itself by calling the fragment's onActivityResult with request
 * codes 2 and 3.
 */
package cn.quavivio.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.StoragePaths;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.me.activity.my.MyActivity;
import cn.quavivio.model.me.activity.my.MyInfoActivity;
import cn.quavivio.model.me.activity.my.MyInfoDetailsActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static cn.quavivio.jobs.LoginJobTest.count;
import static cn.quavivio.jobs.LoginJobTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile edits from the me screen: screen name, gender and the avatar, each POSTed to userProfileMe. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private static final String PHONE = "13800138000";
    private Host host;
    /**
     * The live record inside the server's data, so values the app POSTs can be read straight from
     * it; saved is its copy from before the test.
     */
    private JsonObject user;
    private JsonObject saved;

    @Before
    public void setUp() {
        Host.server();
        host = new Host(false);
        LoginJobTest.signOut();
        for (JsonElement u : Host.server().data("users").getAsJsonArray()) {
            // The last matching record wins; if none has this login name, user stays null and
            // deepCopy below throws NullPointerException.
            if (PHONE.equals(u.getAsJsonObject().get("loginName").getAsString())) user = u.getAsJsonObject();
        }
        saved = user.deepCopy();
        LoginJobTest.signIn(host, PHONE);
        int profiles = count("GET", "/v1/user/profile/me");
        host.start(new Intent(host.app(), MyActivity.class));
        // Waits for a profile GET newer than the count taken before opening, then gives the answer
        // a moment to be drawn before the avatar is tapped.
        waitUntil(host, () -> count("GET", "/v1/user/profile/me") > profiles, 5);
        host.waitFor(0.3);
        host.tap("civ_me_head");
        assertTrue(host.log(), host.top() instanceof MyInfoActivity);
    }

    @After
    public void restore() {
        // Puts each saved key back; a key added during the test that is not in the copy stays on
        // the record.
        for (String key : saved.keySet()) user.add(key, saved.get(key));
    }

    private String text(String id) {
        View v = host.find(id);
        // Fails with the screen dump when the view is missing, instead of a NullPointerException
        // from the cast.
        assertNotNull(id + " not shown\n" + host.dump(), v);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void screenNameAndGenderEditsAreSavedAndShown() {
        assertEquals("股海小白", text("tv_info_screen_name"));
        // The account is shown masked, keeping the first three and last four digits: 13800138000
        // becomes 138****8000.
        assertEquals("138****8000", text("tv_info_account"));
        assertEquals("男", text("tv_info_gender"));

        host.tap("rl_info_screen_name");
        assertTrue(host.top() instanceof MyInfoDetailsActivity);
        assertEquals("股海小白", text("tv_screen_name"));
        int posts = count("POST", "/v1/user/profile/me");
        host.type("tv_screen_name", "");
        host.tap("tv_commend");
        assertTrue(host.log(), host.log().contains("toast: 昵称不能为空"));
        // An empty name must be refused with a toast before any request: the POST count stays
        // where it was.
        assertEquals(posts, count("POST", "/v1/user/profile/me"));

        // The ampersand checks that the value reaches the server record intact, as the comparison
        // with the record's screenName shows.
        host.type("tv_screen_name", "新昵称&1");
        host.tap("tv_commend");
        waitUntil(host, () -> host.find("tv_info_screen_name") != null, 5);
        assertEquals("新昵称&1", text("tv_info_screen_name"));
        assertEquals("新昵称&1", user.get("screenName").getAsString());

        host.tap("rl_info_gender");
        host.tap("rl_gender_nv");
        waitUntil(host, () -> host.top() instanceof MyInfoActivity && host.find("tv_info_gender") != null, 5);
        assertEquals("女", text("tv_info_gender"));
        // The record stores the value female while the row shows its label.
        assertEquals("female", user.get("gender").getAsString());
        // the edits came back to the one profile screen: back leaves it for the me screen
        host.back();
        assertTrue(host.log(), host.top() instanceof MyActivity);
    }

    @Test
    public void aCroppedAvatarIsUploadedAsPic() throws Exception {
        String before = user.get("profileImgMobile").getAsString();
        host.tap("rl_info_head");
        FragmentActivity details = (FragmentActivity) host.top();
        Fragment fragment = details.getSupportFragmentManager().findFragmentById(R.id.fl_my_info_details);
        assertNotNull(host.dump(), fragment);

        // the crop app's part (below): the 600x600 image written to the output it was given
        shadowOf(host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 600x600 JPEG at quality 90 is written under StoragePaths.imageDir once write
        // permission is granted, before either result is delivered.
        File cropped = new File(StoragePaths.imageDir, "faceImage_temp.jpg");
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        int posts = count("POST", "/v1/user/profile/me");
        // the gallery's part: a picked image, which the app hands to a crop app
        fragment.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        host.settle();
        // Request code 2 with the image's URI must lead the app to start a crop intent, which
        // shows in the log by its action.
        assertTrue(host.log(), host.log().contains("com.android.camera.action.CROP"));
        // Request code 3 with an empty intent plays the crop app's return. The wait ends when the
        // record's profileImgMobile changes, and exactly one new POST must have been made.
        fragment.onActivityResult(3, Activity.RESULT_OK, new Intent());
        waitUntil(host, () -> !before.equals(user.get("profileImgMobile").getAsString()), 5);
        assertEquals(host.log(), posts + 1, count("POST", "/v1/user/profile/me"));
        assertNotEquals(before, user.get("profileImgMobile").getAsString());

        host.tap("rl_commend");
        assertTrue(host.log(), host.top() instanceof MyInfoActivity);
        // Confirming returns to MyInfoActivity, whose intent must carry the mUserBean extra.
        assertTrue(((MyInfoActivity) host.top()).getIntent().getParcelableExtra("mUserBean") != null);
    }
}
