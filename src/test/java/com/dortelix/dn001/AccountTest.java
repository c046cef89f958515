/*
 * Drives the login, three-step registration, pier wheel, bank list and certificate screens through
 * Robolectric against the StubServer that AppTest starts for each test. It then checks what each
 * screen leaves behind: started activities, toasts, field errors, saved preferences, push tags and
 * the user data the server reports afterwards. Each test builds its screens itself, types into
 * fields, clicks buttons and hands the results of started screens back by hand through
 * receiveResult. Network work finishes only while waitFor or idle runs the main looper, so any
 * assertion about its outcome follows one of those calls.
 */
package com.dortelix.dn001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dortelix.dn001.activity.ChangeCertificateActivity;
import com.dortelix.dn001.activity.LoginActivity;
import com.dortelix.dn001.activity.MainActivity;
import com.dortelix.dn001.activity.Register2Activity;
import com.dortelix.dn001.activity.Register3Activity;
import com.dortelix.dn001.activity.RegisterActivity;
import com.dortelix.dn001.activity.SelectBankActivity;
import com.dortelix.dn001.activity.SelectPierActivity;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.weight.wheel.widget.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Login (job 8), registration in three steps (9-11), pier choice (12), credit certificate change (21),
 * their field errors and the pier wheels' dependency.
 */
public class AccountTest extends AppTest {

    /**
     * Company form fields in the order the form reports them empty; fieldErrors pairs each one
     * with the message at the same index, and the bank field is filled only through the bank list.
     */
    private static final int[] COMPANY_FIELDS = {R.id.et_company_registId, R.id.et_name, R.id.et_address,
            R.id.et_phone, R.id.et_fax, R.id.et_bank, R.id.et_bank_info, R.id.et_bank_account,
            R.id.et_representative, R.id.et_representative_mobilephone, R.id.et_representative_phone,
            R.id.et_representative_id};

    /**
     * Holds the generated photo; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void loginStoresSessionOrShowsError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        set(login, R.id.et_user, "zhangsan");
        set(login, R.id.et_password, "000000");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password keeps the screen open and shows this toast once the login result is
        // delivered.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Getting the default back shows that no session id was stored.
        assertEquals("-1", prefs().getString("identification_id", "-1"));

        set(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // Peeking leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("zhangsan", userInfo().getAsJsonObject("customer").get("customer_name").getAsString());
        // Pier id, pier name and user name are joined with spaces so one assertion checks all
        // three saved values.
        assertEquals("4 大连港 zhangsan", prefs().getString("pier_id", "") + " " + prefs().getString("pier_name", "")
                + " " + prefs().getString("username", ""));
        // The push tag set holds only the user's pier id.
        assertEquals(Collections.singleton("4"), pushTags());
    }

    @Test
    public void registerStep1StoresSessionAndOpensStep2() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        // The register screen is built from the very intent that the register button started.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        set(register, R.id.et_user, "zhaoliu");
        set(register, R.id.et_password1, "654321");
        set(register, R.id.et_password2, "654321");
        set(register, R.id.et_customer_phone, "13900000009");
        register.findViewById(R.id.btn_pier).performClick();
        // Kept so the pier result can be answered to this same request.
        Intent pick = shadowOf(register).getNextStartedActivity();
        SelectPierActivity pier = openPierWheels(pick);
        ((WheelView) pier.findViewById(R.id.id_province)).setCurrentItem(1);
        pier.findViewById(R.id.btn_sure).performClick();
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, shadowOf(pier).getResultIntent());
        // Province 1 with its first city and pier gives this pier, as
        // pierWheelsFollowProvinceAndCity also expects.
        assertEquals("大连港", text(register, R.id.et_pier));

        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        // Registering starts two screens in order, the company step and then the main screen; each
        // getNextStartedActivity call takes the next one.
        assertEquals(Register2Activity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        JsonObject customer = userInfo().getAsJsonObject("customer");
        // The server's record of the new user holds the typed name and phone and the chosen pier.
        assertEquals("zhaoliu 大连港 13900000009", customer.get("customer_name").getAsString() + " "
                + customer.get("pier_name").getAsString() + " " + customer.get("customer_phone").getAsString());
        assertEquals("4 zhaoliu", prefs().getString("pier_id", "") + " " + prefs().getString("username", ""));
        assertEquals(Collections.singleton("4"), pushTags());
    }

    @Test
    public void registerStep2SendsCompanyOrSkips() {
        loginAs("zhangsan");
        Register2Activity register = Robolectric.buildActivity(Register2Activity.class).setup().get();
        // Every company field except the bank gets a distinct text built from its id.
        for (int id : COMPANY_FIELDS) {
            if (id != R.id.et_bank) {
                set(register, id, "公司资料" + id);
            }
        }
        register.findViewById(R.id.btn_bank).performClick();
        Intent pick = shadowOf(register).getNextStartedActivity();
        SelectBankActivity bank = Robolectric.buildActivity(SelectBankActivity.class, pick).setup().get();
        ListView banks = bank.findViewById(R.id.listView);
        // Clicks the bank row at position 2, using a row view made by the list's own adapter.
        banks.performItemClick(banks.getAdapter().getView(2, null, banks), 2, 2);
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        assertEquals("中国银行", text(register, R.id.et_bank));
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        JsonObject company = userInfo().getAsJsonObject("company");
        // The stored company name matches the text typed into the name field, and the row at
        // position 2 is saved as bank id 3.
        assertEquals("公司资料" + R.id.et_name + " 3", company.get("customerCompany_name").getAsString()
                + " " + company.get("bank_id").getAsString());

        Register2Activity skip = Robolectric.buildActivity(Register2Activity.class).setup().get();
        // The skip menu item goes to the main screen with nothing typed.
        shadowOf(skip).clickMenuItem(R.id.menu_pass);
        assertEquals(MainActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Native graphics makes bitmap decoding and scaling real, which the size check in pickPhoto
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerStep3UploadsCertificateOrSkips() throws Exception {
        loginAs("zhangsan");
        Register3Activity register = Robolectric.buildActivity(Register3Activity.class).setup().get();
        register.findViewById(R.id.btn_register).performClick();
        // Submitting before a photo is chosen shows this toast at once, without any looper run.
        assertEquals("请先选择图片！", ShadowToast.getTextOfLatestToast());
        pickPhoto(register);
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("赊账凭证上传成功", ShadowToast.getTextOfLatestToast());
        // The server now keeps the address of the uploaded certificate, built on this test's
        // server base.
        assertEquals(server.getBaseUrl() + "/upload/1.jpg",
                userInfo().getAsJsonObject("customer").get("certificate").getAsString());

        Register3Activity skip = Robolectric.buildActivity(Register3Activity.class).setup().get();
        shadowOf(skip).clickMenuItem(R.id.menu_pass);
        assertEquals(MainActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeCertificateReturnsIsChange() throws Exception {
        loginAs("lisi");
        ChangeCertificateActivity change = Robolectric.buildActivity(ChangeCertificateActivity.class).setup().get();
        pickPhoto(change);
        change.findViewById(R.id.btn_register).performClick();
        // The screen finishes itself once the upload result arrives; its result code and extra are
        // read below.
        waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("0", shadowOf(change).getResultIntent().getStringExtra("isChange"));
        assertEquals(server.getBaseUrl() + "/upload/1.jpg",
                userInfo().getAsJsonObject("customer").get("certificate").getAsString());
    }

    /** The certificate upload failing (server down), then the image upload failing: the loading view goes. */
    @Test
    public void changeCertificateFailedUploadsUncoverTheScreen() throws Exception {
        loginAs("lisi");
        ChangeCertificateActivity change = Robolectric.buildActivity(ChangeCertificateActivity.class).setup().get();
        pickPhoto(change);
        change.findViewById(R.id.btn_register).performClick(); // the image upload is answered in place
        // The server goes down after the image upload was answered, so the request still
        // outstanding fails once idle runs the looper.
        server.stop();
        idle();
        assertFalse(covered(change));
        assertFalse(change.isFinishing());
        // Retrying with the server still down makes the image upload itself fail, and the overlay
        // must go away again.
        change.findViewById(R.id.btn_register).performClick();
        idle();
        assertFalse(covered(change));
    }

    @Test
    public void pierWheelsReturnTheShownPier() {
        // An empty intent opens the wheels on their first entries.
        SelectPierActivity pier = openPierWheels(new Intent());
        assertEquals("1 哈尔滨港", sure(pier));
    }

    @Test
    public void pierWheelsFollowProvinceAndCity() {
        SelectPierActivity pier = openPierWheels(new Intent());
        WheelView province = pier.findViewById(R.id.id_province);
        WheelView city = pier.findViewById(R.id.id_city);
        WheelView district = pier.findViewById(R.id.id_district);
        // Each change below resets the wheels beneath it to their first entry, so the returned
        // pier is the first one of the new province or city.
        province.setCurrentItem(1);
        assertEquals("4 大连港", sure(pier));
        district.setCurrentItem(1);
        assertEquals("5 大连北良港", sure(pier));
        city.setCurrentItem(1);
        assertEquals("6 营口港", sure(pier));
        province.setCurrentItem(2);
        assertEquals("7 青岛港", sure(pier));
        province.setCurrentItem(0);
        assertEquals("1 哈尔滨港", sure(pier));
        // District 1 is chosen and then lost when the city changes, so the pier is the new city's
        // first.
        district.setCurrentItem(1);
        city.setCurrentItem(1);
        assertEquals("3 佳木斯港", sure(pier));
    }

    @Test
    public void pierWheelsWithoutALoadedListOfferRetryAndReturnNoPier() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored for the second half.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the wheels stay empty and OK asks for a pier.
        assertNoPier(openPierWheels(new Intent()));
        shadowOf(cm).setActiveNetworkInfo(online);

        // Points the app at an address where requests fail before the screen starts, so loading
        // the list ends in the retry view.
        System.setProperty("dn001.server", "http://127.0.0.1:1");
        SelectPierActivity pier = Robolectric.buildActivity(SelectPierActivity.class).setup().get();
        waitFor(() -> pier.findViewById(R.id.retry) != null);
        // Restores the server address before retrying, so the second request succeeds.
        System.setProperty("dn001.server", server.getBaseUrl());
        pier.findViewById(R.id.retry).performClick();
        waitFor(() -> pier.findViewById(R.id.retry) == null);
        assertEquals("1 哈尔滨港", sure(pier));
    }

    @Test
    public void pierWheelsShowACityWithoutPiers() throws Exception {
        // The per-test server is stopped and replaced; the base class's @After then stops the
        // replacement, because it reads the reassigned field.
        server.stop();
        // The first province's second city gets an empty pier list.
        server = serverWith(data -> data.getAsJsonArray("provinces").get(0).getAsJsonObject()
                .getAsJsonArray("cityList").get(1).getAsJsonObject().add("pierList", new JsonArray()));
        SelectPierActivity pier = openPierWheels(new Intent());
        ((WheelView) pier.findViewById(R.id.id_city)).setCurrentItem(1);
        assertNoPier(pier);
        ((WheelView) pier.findViewById(R.id.id_city)).setCurrentItem(0);
        assertEquals("1 哈尔滨港", sure(pier));
    }

    @Test
    public void fieldErrors() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不允许为空！", error(login, R.id.et_user));
        set(login, R.id.et_user, "zhangsan");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不允许为空！", error(login, R.id.et_password));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds the field id as text, the error expected on the next click, and the value
        // typed afterwards, or null for the pier, which is never typed.
        String[][] steps = {{"" + R.id.et_user, "用户名不允许为空！", "zhaoliu"},
                {"" + R.id.et_password1, "密码不允许为空！", "654321"},
                {"" + R.id.et_password2, "两次密码不一致！", "654320"},
                {"" + R.id.et_password2, "两次密码不一致！", "654321"},
                {"" + R.id.et_customer_phone, "用户手机号不允许为空！", "13900000009"},
                {"" + R.id.et_pier, "码头不允许为空！", null}};
        // The first confirm error comes with that field empty and the second after 654320 was
        // typed against 654321, so a mismatch is refused as well as a blank; only then does the
        // phone error appear.
        for (String[] step : steps) {
            register.findViewById(R.id.btn_register).performClick();
            assertEquals(step[1], error(register, Integer.parseInt(step[0])));
            if (step[2] != null) {
                set(register, Integer.parseInt(step[0]), step[2]);
            }
        }

        Register2Activity company = Robolectric.buildActivity(Register2Activity.class).setup().get();
        // One message per entry of COMPANY_FIELDS, in the same order.
        String[] errors = {"公司营业执照注册号不允许为空！", "公司名称不允许为空！", "公司地址不允许为空！", "公司电话不允许为空！",
                "公司传真不允许为空！", "开户行不允许为空！", "开户行信息不允许为空！", "银行帐号不允许为空！", "法定代表人不允许为空！",
                "法定代表人手机不允许为空！", "法定代表人固定电话不允许为空！", "法定代表人身份证号不允许为空！"};
        for (int i = 0; i < COMPANY_FIELDS.length; i++) {
            // Each click reports the first field still empty, which the loop then fills, so the
            // errors must arrive in field order.
            company.findViewById(R.id.btn_register).performClick();
            assertEquals(errors[i], error(company, COMPANY_FIELDS[i]));
            if (COMPANY_FIELDS[i] == R.id.et_bank) {
                company.findViewById(R.id.btn_bank).performClick();
                // The bank field is filled by answering the bank request with a hand-made result
                // instead of running the bank list.
                shadowOf(company).receiveResult(shadowOf(company).getNextStartedActivity(), Activity.RESULT_OK,
                        new Intent().putExtra("bank_name", "中国工商银行").putExtra("bank_position", 1));
            } else {
                set(company, COMPANY_FIELDS[i], "1");
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Starts SelectPierActivity with the given intent and waits until its wheels are filled. */
    private static SelectPierActivity openPierWheels(Intent intent) {
        SelectPierActivity pier = Robolectric.buildActivity(SelectPierActivity.class, intent).setup().get();
        // Waits until no view tagged as ActivityTool's overlay remains in the content view;
        // waitFor fails after ten seconds if one stays.
        waitFor(() -> pier.findViewById(android.R.id.content).findViewWithTag("activity_overlay") == null);
        return pier;
    }

    /** Taps OK and reads the returned pier as "id name". */
    private static String sure(SelectPierActivity pier) {
        pier.findViewById(R.id.btn_sure).performClick();
        Intent result = shadowOf(pier).getResultIntent();
        // A missing pier id shows up as -1 in the returned text.
        return result.getIntExtra("pier_id", -1) + " " + result.getStringExtra("pier_name");
    }

    /** Taps OK with no pier shown: asks for one and returns nothing. */
    private static void assertNoPier(SelectPierActivity pier) {
        pier.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择港口", ShadowToast.getTextOfLatestToast());
        // The screen stays open when no pier can be returned.
        assertFalse(pier.isFinishing());
    }

    /** Taps the photo area and answers the picker with a real JPEG photo; checks that it is shown. */
    private void pickPhoto(Activity activity) throws Exception {
        activity.findViewById(R.id.rl_img).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // A 1600 by 1200 image of random pixels from the fixed seed 1, so every run writes the
        // same photo and JPEG cannot shrink it to a small file.
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File photo = temp.newFile("photo.jpg");
        ImageIO.write(image, "jpg", photo);
        ArrayList<String> photos = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // Answers the picker under the extra key that the screen reads for the chosen paths.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_img).getVisibility());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_img)).getDrawable();
        // A width under 1600 shows that the screen displays a scaled-down copy, not the full
        // photo.
        assertTrue(shown.getBitmap().getWidth() < 1600);
    }

    /**
     * Fetches the server's data for the session id saved in preferences, sending an empty id if
     * none is saved.
     */
    private static JsonObject userInfo() {
        Map<String, String> form = new HashMap<>();
        form.put("identification_id", prefs().getString("identification_id", ""));
        return JsonParser.parseString(NetTools.doPost("http://localhost/api/userInfo.php", form))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Tags saved in the push preferences file, or an empty set when none were saved.
     */
    private static Set<String> pushTags() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("push", Context.MODE_PRIVATE)
                .getStringSet("tags", Collections.emptySet());
    }

    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Null when the field shows no error.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
