/*
 * Robolectric tests for the balance screen, the payout form and phone attachment. Each test signs
 * in through the shared base class, drives real activities with clicks and typed text, and then
 * checks shown text, dialogs, the next started intent and the server-side balance. The helpers
 * below open a screen and wait until it has loaded, pick a payout method row, fill the account and
 * amount fields, and read back field errors. The phone number in the SettingsManager singleton is
 * state shared with the app: payout tests set it first, because a payout with no phone is sent to
 * phone attachment.
 */
package com.belredex.ezapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.ui.activity.AttachPhoneActivity;
import com.belredex.ezapp.ui.activity.BalanceActivity;
import com.belredex.ezapp.ui.activity.PayoutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Balance and payout history, payout, attaching a phone. */
public class BalancePayoutTest extends AppTest {

    /**
     * Casts the view found under root to TextView, so an id naming any other view type throws
     * ClassCastException, and an id not found under root throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the content scroll view is shown and the progress bar has gone, so that later
     * assertions see loaded values and not placeholders.
     */
    private static BalanceActivity openBalance() throws Exception {
        BalanceActivity balance = start(BalanceActivity.class);
        // Only the progress bar inside the history container is watched, so the wait covers the
        // history load itself.
        View progressBar = balance.findViewById(R.id.history_container).findViewById(R.id.progress_bar);
        waitFor(() -> isVisible(balance.findViewById(R.id.content_sv)) && !isVisible(progressBar));
        return balance;
    }

    /**
     * The click is expected to open a dialog. The first child of its custom area is taken as the
     * phone field, so the helper depends on that layout and on the newest dialog being the one
     * just opened.
     */
    private static void enterPhone(View authBtn, String phone) {
        authBtn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(phone);
        clickOk(dialog);
    }

    /**
     * The max amount travels as an int extra. It sets the upper bound the payout form checks the
     * amount against.
     */
    private static Intent payoutIntent(int maxAmount) {
        return new Intent(RuntimeEnvironment.getApplication(), PayoutActivity.class)
                .putExtra(PayoutActivity.EXTRA_MAX_AMOUNT, maxAmount);
    }

    private static PayoutActivity openPayout(int maxAmount) {
        return start(payoutIntent(maxAmount), PayoutActivity.class);
    }

    /** Taps the payment method in the list's row and returns the payout form's root. */
    private static View pickMethod(PayoutActivity payout, int row) {
        // layOut gives the RecyclerView its child views; without it getChildAt would return null.
        // The row index counts laid-out children, not adapter positions.
        RecyclerView methodsRv = (RecyclerView) payout.findViewById(R.id.methods_rv);
        layOut(methodsRv);
        methodsRv.getChildAt(row).performClick();
        // Runs the fragment transaction the click queued, so the form is attached before the
        // container is looked up.
        payout.getSupportFragmentManager().executePendingTransactions();
        return payout.findViewById(R.id.container);
    }

    private static void request(View form, String account, String amount) {
        ((EditText) form.findViewById(R.id.account_et)).setText(account);
        ((EditText) form.findViewById(R.id.amount_et)).setText(amount);
        // The account and amount are typed first, so the payout button validates exactly these
        // values.
        click(form.findViewById(R.id.payout_btn));
    }

    /**
     * Returns null when the layout shows no error, which tests use to assert that a field was
     * accepted.
     */
    private static CharSequence error(View form, int tilId) {
        return ((TextInputLayout) form.findViewById(tilId)).getError();
    }

    /**
     * For this account the seeded balance of 1200 coins is shown as 120.00 in the rub field and
     * 1.80 in the usd field. An empty payout history shows the empty text.
     */
    @Test
    public void balanceShowsMoneyValuesAndOpensPayoutFrom500() throws Exception {
        setDeviceId("anna-phone");
        signInWithPin("5802");
        BalanceActivity balance = openBalance();
        assertEquals("1200 coins", text(balance.getWindow().getDecorView(), R.id.balance_tv));
        assertEquals("120.00", text(balance.getWindow().getDecorView(), R.id.rub_tv));
        assertEquals("1.80", text(balance.getWindow().getDecorView(), R.id.usd_tv));
        assertTrue(isVisible(balance.findViewById(R.id.empty_tv)));

        click(balance.findViewById(R.id.payout_btn));
        Intent next = nextStarted(balance);
        assertEquals(PayoutActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 means a missing extra fails the check. The full balance of 1200 is
        // passed as the payout cap.
        assertEquals(1200, next.getIntExtra(PayoutActivity.EXTRA_MAX_AMOUNT, 0));
    }

    @Test
    public void payoutButtonRefusesABalanceUnder500() throws Exception {
        signInWithPin("2580");
        BalanceActivity balance = openBalance();
        click(balance.findViewById(R.id.payout_btn));
        // The 500 minimum is formatted into the message. The null check below shows that no payout
        // screen was started.
        waitForDialog(balance.getString(R.string.error_payout_min_amount, 500));
        assertNull(nextStarted(balance));
    }

    @Test
    public void payoutWithoutPhoneAttachesOneFirst() throws Exception {
        signInWithPin("2580");
        // With no stored phone, the payout screen finishes at once and starts AttachPhoneActivity
        // instead.
        PayoutActivity payout = openPayout(600);
        assertTrue(payout.isFinishing());
        assertEquals(AttachPhoneActivity.class.getName(), nextStarted(payout).getComponent().getClassName());

        AttachPhoneActivity attach = start(AttachPhoneActivity.class);
        enterPhone(attach.findViewById(R.id.auth_btn), "+79001234567");
        // The first number is refused as already in use, and the stored phone stays null. A
        // refused number is never saved.
        waitForDialog(attach.getString(R.string.error_phone_in_use));
        assertNull(SettingsManager.getInstance().getPhoneNumber());

        enterPhone(attach.findViewById(R.id.auth_btn), "+79005550000");
        waitFor(attach::isFinishing);
        // Only after a number is accepted and the screen finishes is the phone stored. The payout
        // screen then stays open and shows its methods list.
        assertEquals("+79005550000", SettingsManager.getInstance().getPhoneNumber());
        assertNotNull(openPayout(600).findViewById(R.id.methods_rv));
    }

    @Test
    public void userWithAPhoneOnTheServerIsLetThrough() throws Exception {
        setDeviceId("anna-phone");
        signInWithPin("5802");
        AttachPhoneActivity attach = start(AttachPhoneActivity.class);
        enterPhone(attach.findViewById(R.id.auth_btn), "+79001112233");
        waitFor(attach::isFinishing);
        assertEquals("+79001112233", SettingsManager.getInstance().getPhoneNumber());
    }

    @Test
    public void webMoneyZPayoutIsRequestedOnceAndShownPending() throws Exception {
        setDeviceId("anna-phone");
        signInWithPin("5802");
        SettingsManager.getInstance().setPhoneNumber("+79001234567");
        PayoutActivity payout = openPayout(1200);
        // Row 2 is the WMZ method. Its account field starts filled with the "Z" prefix.
        View form = pickMethod(payout, 2);
        assertEquals(payout.getString(R.string.title_method_wmz), text(form, R.id.method_tv));
        assertEquals("Z", text(form, R.id.account_et));

        // An amount of 700 is refused with the amount error, while 800 goes through below, both
        // under the 1200 cap.
        request(form, "Z123456789012", "700");
        assertEquals(payout.getString(R.string.error_payout_amount), String.valueOf(error(form, R.id.amount_til)));
        // "Z123" is too short an account and gets the account error even though 800 is an allowed
        // amount.
        request(form, "Z123", "800");
        assertEquals(payout.getString(R.string.error_enter_valid_account), String.valueOf(error(form, R.id.account_til)));
        request(form, "Z123456789012", "800");
        clickOk(waitForDialog(payout.getString(R.string.message_payout_ok)));
        assertTrue(payout.isFinishing());
        // The accepted request takes 800 from 1200, leaving 400.
        assertEquals(400, balance());

        BalanceActivity balance = openBalance();
        RecyclerView payoutsRv = (RecyclerView) balance.findViewById(R.id.payouts_rv);
        layOut(payoutsRv);
        assertNotNull(findText(payoutsRv, "800 coins"));
        assertNotNull(findText(payoutsRv, balance.getString(R.string.title_payout_state_pending)));
        // The history row labels the method key, then the account, so the request was sent with
        // both.
        assertNotNull(findText(payoutsRv, "wm_wmz: Z123456789012"));

        // A screen opened before the payout still allows 1200: the server refuses while one is pending.
        PayoutActivity again = openPayout(1200);
        // Row 4 takes an e-mail-like account. The request is valid on the form, so the refusal
        // comes from the server.
        request(pickMethod(again, 4), "anna@example.com", "500");
        waitForText(again, again.getString(R.string.error_payout_exists));
    }

    @Test
    public void turningTheDeviceDuringAPayoutKeepsTheForm() throws Exception {
        setDeviceId("anna-phone");
        signInWithPin("5802");
        SettingsManager.getInstance().setPhoneNumber("+79001234567");
        // An ActivityController is built instead of start() so the same screen can be recreated in
        // the middle of the request.
        ActivityController<PayoutActivity> controller = Robolectric.buildActivity(PayoutActivity.class,
                payoutIntent(1200)).setup();
        View form = pickMethod(controller.get(), 2);
        // Replies are held while the request is sent and the activity is recreated, so the
        // server's answer arrives at the new instance.
        holdReplies(() -> {
            request(form, "Z123456789012", "800");
            controller.recreate();
        });
        // The recreated screen still shows the WMZ form. The balance of 400 shows the 800 payout
        // was made exactly once.
        assertEquals(string(R.string.title_method_wmz), text(controller.get().findViewById(R.id.container), R.id.method_tv));
        assertEquals(400, balance());
    }

    @Test
    public void accountFieldsKeepTheirPrefixAndRules() throws Exception {
        SettingsManager.getInstance().setPhoneNumber("+79001234567");
        // Row 0 is the phone method, with the fixed "+7" prefix.
        View phone = pickMethod(openPayout(1000), 0);
        EditText accountEt = (EditText) phone.findViewById(R.id.account_et);
        assertEquals("+7", accountEt.getText().toString());
        // Text typed without the prefix is replaced by the bare "+7", so the prefix can't be
        // removed.
        accountEt.setText("7900");
        assertEquals("+7", accountEt.getText().toString());
        // Input longer than a full number is cut to 12 characters: "+7900123456789" (14) becomes
        // "+79001234567".
        accountEt.setText("+7900123456789");
        assertEquals("+79001234567", accountEt.getText().toString());
        // 1001 is one over the cap of 1000, so only the amount field errors and the account
        // passes.
        request(phone, "+79001234567", "1001");
        assertNull(error(phone, R.id.account_til));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_payout_amount),
                String.valueOf(error(phone, R.id.amount_til)));

        View payPal = pickMethod(openPayout(1000), 4);
        // An address with no dot after the @ is refused as an account.
        request(payPal, "anna@example", "500");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_enter_valid_account),
                String.valueOf(error(payPal, R.id.account_til)));
    }
}
