/*
 * Drives the Me tab of MainActivity and each screen it opens under Robolectric, then checks
 * visible state, started intents, toasts and saved preferences after every tap. A test logs in
 * through the inherited loginAs helper when it needs a session and builds each activity itself.
 * Results are handed between activities with receiveResult, because Robolectric records started
 * activities but does not launch them or deliver their results. The private helpers find the Me
 * fragment as page 2 of the main ViewPager and pop the next started intent. They also post
 * straight to the PHP endpoints through NetTools, so a test can read or disturb server state
 * outside the app.
 */
package com.dortelix.dn001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortelix.dn001.activity.AboutUsActivity;
import com.dortelix.dn001.activity.ChangePhoneActivity;
import com.dortelix.dn001.activity.ChangePwActivity;
import com.dortelix.dn001.activity.CompanyActivity;
import com.dortelix.dn001.activity.LoginActivity;
import com.dortelix.dn001.activity.LogoutedActivity;
import com.dortelix.dn001.activity.MainActivity;
import com.dortelix.dn001.activity.SelectPierActivity;
import com.dortelix.dn001.activity.UserActivity;
import com.dortelix.dn001.bean.CustomerBean;
import com.dortelix.dn001.tools.NetTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Jobs 13-17, 19 and 20 (the Me tab and what it opens), the forced logout and the change forms' checks. */
public class MeTest extends AppTest {

    /** Job 13: a guest gets the login button; a user's name shows, the company entry only for a company. */
    @Test
    public void meTabShowsGuestOrUserAndCompanyEntryOnlyForCompanies() {
        // Without a session the Me tab shows only the logged-out block: no user block and no
        // logout row.
        MainActivity guest = main();
        View me = me(guest);
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_out).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_in).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_logout).getVisibility());
        me.findViewById(R.id.btn_login).performClick();
        // Each assertStarted consumes one recorded intent, so the login started by btn_login is
        // taken here before the my-info tap records its own.
        assertStarted(guest, LoginActivity.class);
        // A guest tap on my info both toasts the login prompt and starts LoginActivity, which is
        // popped by the next check.
        me.findViewById(R.id.ll_me).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertStarted(guest, LoginActivity.class);

        // loggedInMain waits until the name appears, so the user-info request has finished before
        // visibility and the isPersonal pref are read; the company account leaves "0" there.
        loginAs("lisi");
        View company = me(loggedInMain("lisi"));
        assertEquals(View.VISIBLE, company.findViewById(R.id.ll_in).getVisibility());
        assertEquals(View.VISIBLE, company.findViewById(R.id.ll_company).getVisibility());
        assertEquals("0", prefs().getString("isPersonal", null));

        // Logging in again in the same test overwrites isPersonal with "1", and the company entry
        // is then hidden.
        loginAs("zhangsan");
        View personal = me(loggedInMain("zhangsan"));
        assertEquals(View.GONE, personal.findViewById(R.id.ll_company).getVisibility());
        assertEquals("1", prefs().getString("isPersonal", null));
    }

    /** Job 14: my info; change pier, password and phone through their screens; Me reloads afterwards. */
    @Test
    public void myInfoChangesPierPasswordAndPhone() {
        loginAs("zhangsan");
        MainActivity main = loggedInMain("zhangsan");
        me(main).findViewById(R.id.ll_me).performClick();
        // My info is started for result, so the intent is kept; its result is fed back into main
        // at the end to trigger the reload.
        Intent toUser = shadowOf(main).getNextStartedActivityForResult().intent;
        // UserActivity is built from that intent, so it shows the CustomerBean that Me loaded
        // rather than one made here.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, toUser).setup().get();
        assertEquals("zhangsan", text(user, R.id.tv_name));
        assertEquals("大连港", text(user, R.id.tv_pier));
        assertEquals("13800000001", text(user, R.id.tv_customer_phone));

        user.findViewById(R.id.ll_pier).performClick();
        ShadowActivity.IntentForResult toPier = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(SelectPierActivity.class.getName(), toPier.intent.getComponent().getClassName());
        // The picker loads its pier list asynchronously; idle lets that run before btn_sure
        // confirms the pier that is selected without any row tap.
        SelectPierActivity picker = Robolectric.buildActivity(SelectPierActivity.class, toPier.intent).setup().get();
        idle();
        picker.findViewById(R.id.btn_sure).performClick();
        // The picker's own result intent is handed to user, which then posts the change; pier_id
        // "1" and its name must then be in prefs as well as on screen.
        shadowOf(user).receiveResult(toPier.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("哈尔滨港", text(user, R.id.tv_pier));
        assertEquals("1", prefs().getString("pier_id", null));
        assertEquals("哈尔滨港", prefs().getString("pier_name", null));

        user.findViewById(R.id.ll_customer_phone).performClick();
        ShadowActivity.IntentForResult toPhone = shadowOf(user).getNextStartedActivityForResult();
        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class, toPhone.intent).setup().get();
        ((EditText) phone.findViewById(R.id.et_customer_phone)).setText("13900000009");
        phone.findViewById(R.id.btn_ok).performClick();
        // The latest toast still holds the success text from the pier change, so it is cleared
        // first; otherwise the next wait would pass at once.
        ShadowToast.reset();
        shadowOf(user).receiveResult(toPhone.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000009", text(user, R.id.tv_customer_phone));

        user.findViewById(R.id.ll_pw).performClick();
        ShadowActivity.IntentForResult toPw = shadowOf(user).getNextStartedActivityForResult();
        ChangePwActivity pw = Robolectric.buildActivity(ChangePwActivity.class, toPw.intent).setup().get();
        ((EditText) pw.findViewById(R.id.et_pw1)).setText("654321");
        ((EditText) pw.findViewById(R.id.et_pw2)).setText("654321");
        pw.findViewById(R.id.btn_ok).performClick();
        // Matching passwords make ChangePwActivity finish with a result; the server change only
        // happens after user receives that result.
        assertTrue(pw.isFinishing());
        shadowOf(user).receiveResult(toPw.intent, shadowOf(pw).getResultCode(), shadowOf(pw).getResultIntent());
        // No reset is needed here because the password toast text differs from the plain success
        // toast left over from the phone change.
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // back on Me: the result makes it reload, so my info opens with the new data
        assertEquals("0", shadowOf(user).getResultIntent().getStringExtra("isChange"));
        // Feeding UserActivity's result back to main is what makes Me reload; idle then lets the
        // user-info reload run.
        shadowOf(main).receiveResult(toUser, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());
        idle();
        me(main).findViewById(R.id.ll_me).performClick();
        // The next my-info tap carries the reloaded CustomerBean, so both the new phone and the
        // new pier must already be in it.
        CustomerBean reloaded = (CustomerBean) shadowOf(main).getNextStartedActivityForResult().intent
                .getSerializableExtra("user");
        assertEquals("13900000009", reloaded.getCustomer_phone());
        assertEquals("哈尔滨港", reloaded.getPier_name());
        // A direct login with the new password must answer errcode 100, which shows the change
        // reached the server and not just the screen; the device fields are arbitrary.
        assertEquals(100, call("login", "username", "zhangsan", "password", "654321",
                "device_id", "x", "device_token", "x").get("errcode").getAsInt());
    }

    /** My info and company need the user's info: while it could not be had, their taps open nothing. */
    @Test
    public void myInfoAndCompanyWaitForTheUserInfo() {
        loginAs("lisi");
        // Pointing dn001.server at port 1 on the local host makes the user-info request fail, so
        // neither entry has a CustomerBean to pass on.
        System.setProperty("dn001.server", "http://127.0.0.1:1");
        MainActivity main = main();
        me(main).findViewById(R.id.ll_me).performClick();
        me(main).findViewById(R.id.ll_company).performClick();
        // getNextStartedActivity returns null only if neither tap recorded an intent, so this one
        // check covers both entries.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Job 15: the company's fields, the bank named from the bank array by bank_id. */
    @Test
    public void companyInfoShowsCompanyFieldsAndBankName() {
        loginAs("lisi");
        MainActivity main = loggedInMain("lisi");
        me(main).findViewById(R.id.ll_company).performClick();
        // The company screen is opened with a plain start, not for result, so assertStarted can
        // pop it.
        Intent toCompany = assertStarted(main, CompanyActivity.class);
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, toCompany).setup().get();
        assertEquals("东北粮贸有限公司", text(company, R.id.tv_name));
        assertEquals("230100000012345", text(company, R.id.tv_company_registId));
        // The bank text is looked up from the bank string array by bank_id, so this value depends
        // on that array's order.
        assertEquals("中国工商银行", text(company, R.id.tv_bank));
        assertEquals("6222000000000000001", text(company, R.id.tv_bank_account));
        assertEquals("李四", text(company, R.id.tv_representative));
    }

    /** Job 16: logout asks, ends the session at the server and locally, and the app returns as a guest. */
    @Test
    public void logoutClearsTheSessionAndReturnsAsGuest() {
        // loginAs returns the login reply; its identification_id is kept so the server can be
        // asked afterwards whether that session still exists.
        String id = loginAs("zhangsan").get("identification_id").getAsString();
        MainActivity main = loggedInMain("zhangsan");
        me(main).findViewById(R.id.ll_logout).performClick();
        // The message is read through android.R.id.message, the framework id that AlertDialog uses
        // for its message text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认注销退出?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs().getString("identification_id", null));
        // errcode 1 from userInfo with the old id shows that the server ended the session, not
        // only the local prefs.
        assertEquals(1, call("userInfo", "identification_id", id).get("errcode").getAsInt());
        assertTrue(main.isFinishing());
        // Logout finishes main and starts a fresh MainActivity; building that intent shows the Me
        // tab back in guest state.
        Intent again = assertStarted(main, MainActivity.class);
        MainActivity guest = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        assertEquals(View.VISIBLE, me(guest).findViewById(R.id.ll_out).getVisibility());
    }

    /** Job 17: the offline notice: 重新登录 ends the session and opens login, 游客模式 returns as a guest. */
    @Test
    public void logoutedNoticeOffersLoginOrGuest() {
        loginAs("zhangsan");
        // LogoutedActivity shows its dialog as soon as it is created, so the latest dialog is the
        // notice without any tap.
        LogoutedActivity notice = Robolectric.buildActivity(LogoutedActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你的帐号在其它地方登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(prefs().getString("identification_id", null));
        assertStarted(notice, LoginActivity.class);     // the latest one
        // MainActivity was started before LoginActivity, so it is popped second from the recorded
        // intents.
        assertStarted(notice, MainActivity.class);

        loginAs("zhangsan");
        LogoutedActivity guest = Robolectric.buildActivity(LogoutedActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(prefs().getString("identification_id", null));
        assertStarted(guest, MainActivity.class);
        assertTrue(guest.isFinishing());
    }

    /** Job 19: share hands the app's link to the system chooser. */
    @Test
    public void shareSendsTheAppLink() {
        MainActivity main = main();
        me(main).findViewById(R.id.ll_share).performClick();
        // Share starts a chooser that wraps the real ACTION_SEND intent in EXTRA_INTENT, so the
        // send intent is unwrapped before it is checked.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("粮银网APP", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the /app.apk ending of the shared text is fixed; the part before it is not
        // asserted.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/app.apk"));
    }

    /** Job 20: about us shows name and version; its phone button opens the dialer. */
    @Test
    public void aboutUsShowsVersionAndDials() {
        MainActivity main = main();
        me(main).findViewById(R.id.ll_about).performClick();
        Intent toAbout = assertStarted(main, AboutUsActivity.class);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, toAbout).setup().get();
        assertEquals("粮银网  V1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.btn_phone).performClick();
        // ACTION_DIAL opens the dialer with the number filled in and places no call.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /**
     * Forced logout: a newer login of the same user ends the older identification_id; the next call
     * (Me's user info, then a password change) shows errmsg, clears the session and returns as a guest.
     */
    @Test
    public void olderSessionIsLoggedOutOnErrcode1() {
        loginAs("zhangsan");
        CustomerBean customer = new CustomerBean();
        customer.setCustomer_name("zhangsan");
        Intent toUser = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("user", customer);
        // UserActivity is built with a bare CustomerBean so that it is still open when the forced
        // logout arrives.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, toUser).setup().get();
        // A direct login on another device id makes the app's saved identification_id stale.
        call("login", "username", "zhangsan", "password", "123456", "device_id", "y", "device_token", "y");

        // A new MainActivity asks for user info with the stale id; the errcode 1 reply must clear
        // the session, toast errmsg, finish both main and user, and start MainActivity again.
        MainActivity main = main();
        waitFor(() -> prefs().getString("identification_id", null) == null);
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertTrue(user.isFinishing());
        assertStarted(main, MainActivity.class);

        loginAs("zhangsan");
        user = Robolectric.buildActivity(UserActivity.class, toUser).setup().get();
        call("login", "username", "zhangsan", "password", "123456", "device_id", "y", "device_token", "y");
        // Second round: the session is made stale again, and the toast is cleared so the wait
        // below only passes on a toast from this request.
        ShadowToast.reset();
        user.findViewById(R.id.ll_pw).performClick();
        // The password result is fed straight to user without opening ChangePwActivity, so the
        // failure comes from the change request itself.
        shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("pass_word", "111111"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("identification_id", null));
        Intent back = assertStarted(user, MainActivity.class);
        MainActivity guest = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, me(guest).findViewById(R.id.ll_out).getVisibility());
    }

    /** The change forms' field checks; a value the server refuses shows its errmsg and changes nothing. */
    @Test
    public void changeFormsCheckTheirFields() {
        // Checks stop at the first failure: an empty first field, then a missing second, then a
        // different second; the form stays open throughout.
        ChangePwActivity pw = Robolectric.buildActivity(ChangePwActivity.class).setup().get();
        EditText pw1 = pw.findViewById(R.id.et_pw1);
        EditText pw2 = pw.findViewById(R.id.et_pw2);
        pw.findViewById(R.id.btn_ok).performClick();
        assertEquals("密码不允许为空！", String.valueOf(pw1.getError()));
        pw1.setText("111111");
        pw.findViewById(R.id.btn_ok).performClick();
        assertEquals("两次密码不一致！", String.valueOf(pw2.getError()));
        pw2.setText("111112");
        pw.findViewById(R.id.btn_ok).performClick();
        assertEquals("两次密码不一致！", String.valueOf(pw2.getError()));
        assertFalse(pw.isFinishing());

        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        phone.findViewById(R.id.btn_ok).performClick();
        assertEquals("手机号码不允许为空！",
                String.valueOf(((EditText) phone.findViewById(R.id.et_customer_phone)).getError()));
        assertFalse(phone.isFinishing());

        loginAs("zhangsan");
        CustomerBean customer = new CustomerBean();
        customer.setPier_id("4");
        customer.setPier_name("大连港");
        // UserActivity starts from a bean with pier 4, so the refused change can be seen to leave
        // both the view and pier_id "4" unchanged.
        UserActivity user = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("user", customer))
                .setup().get();
        user.findViewById(R.id.ll_pier).performClick();
        // Pier 99 is returned as if it had been picked; the server's errmsg is toasted, and user
        // sets no result for Me.
        shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("pier_id", 99).putExtra("pier_name", "无此港"));
        waitFor(() -> "码头不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("大连港", text(user, R.id.tv_pier));
        assertEquals("4", prefs().getString("pier_id", null));
        assertNull(shadowOf(user).getResultIntent());
    }

    /**
     * Builds MainActivity through setup and idles once; callers that need loaded data wait further
     * themselves, as loggedInMain does.
     */
    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The main screen of a logged-in user, once the Me tab shows the name. */
    private static MainActivity loggedInMain(String username) {
        MainActivity main = main();
        waitFor(() -> username.equals(((TextView) me(main).findViewById(R.id.tv_userName)).getText().toString()));
        return main;
    }

    /**
     * The Me fragment is page 2; getItem has to return the fragment already attached, because a
     * newly created one would have no view yet.
     */
    private static View me(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.main_content_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
    }

    /**
     * Pops the most recently started intent and checks its target class; it returns the intent so
     * callers can build the next activity from it.
     */
    private static Intent assertStarted(Activity from, Class<?> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A call to the server replacement, as the app makes it. */
    private static JsonObject call(String name, String... keyValues) {
        // keyValues is read in pairs, key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.put(keyValues[i], keyValues[i + 1]);
        }
        // The request goes through the app's own NetTools.doPost, so the reply is parsed as the
        // app receives it; a reply that is not a JSON object makes getAsJsonObject throw.
        return JsonParser.parseString(NetTools.doPost("http://localhost/api/" + name + ".php", form))
                .getAsJsonObject();
    }
}
