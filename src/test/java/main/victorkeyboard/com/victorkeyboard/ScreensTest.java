package main.victorkeyboard.com.victorkeyboard;

import static main.victorkeyboard.com.victorkeyboard.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Promo codes, rate, tutorials, face to face, keyboard theme and type. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static NotificationActivity promoScreen() {
        aaa().edit().putString("islogin", "LoginSuccessfully").putString("userid", "7").commit();
        return Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app(), NotificationActivity.class).putExtra("st", "app")).setup().get();
    }

    @Test
    public void promoCodesNewestFirstThenNoneOnRefresh() throws Exception {
        useWebService();
        promoCodes("7\tOLD10\tactive\t2026-12-01\t09:00\n8\tOTHER\tactive\t2026-12-02\t09:00\n7\tNEW20\tactive\t2026-12-10\t18:30\n");
        NotificationActivity screen = promoScreen();
        ListView list = screen.findViewById(R.id.notificationlist);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) first.findViewById(R.id.msgtxt)).getText().toString().contains("NEW20"));
        assertEquals("2026-12-10 18:30", ((TextView) first.findViewById(R.id.timetxt)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.nodata).getVisibility());

        promoCodes("");
        SwipeRefreshLayout pull = screen.findViewById(R.id.swipeContainer);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        assertEquals(list.getCount(), list.getAdapter().getCount()); // the shown rows stay while it loads
        waitFor(() -> screen.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);

        serverDown();
        promoScreen();
        assertEquals("Please Check Server conection..", latestToast());
    }

    @Test
    public void rateShowsTheStorePage() {
        ActivityController<RattingActivity> rate = Robolectric.buildActivity(RattingActivity.class).setup();
        RattingActivity screen = rate.get();
        WebView page = screen.findViewById(R.id.Webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("details?id=main.victorkeyboard.com.victorkeyboard"));
        screen.findViewById(R.id.backlay).performClick();
        assertTrue(screen.isFinishing());
        rate.destroy(); // before the page has loaded
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tutorialListOpensTheTappedTutorial() {
        TutorialList list = Robolectric.buildActivity(TutorialList.class,
                new Intent(app(), TutorialList.class).putExtra("st", "app")).setup().get();
        ListView titles = list.findViewById(R.id.tutoriallist);
        assertEquals(9, titles.getAdapter().getCount());
        assertEquals("1. How to switch between English and Chinese keyboard ?", titles.getAdapter().getItem(0));
        titles.performItemClick(null, 3, 3);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("pos", -1));

        Tutorials tutorial = Robolectric.buildActivity(Tutorials.class, open).setup().get();
        assertEquals("4", ((TextView) tutorial.findViewById(R.id.textView1)).getText().toString());
        assertEquals("How to change type of keyboard ?", ((TextView) tutorial.findViewById(R.id.textView2)).getText().toString());
        assertTrue(shadowOf((WebView) tutorial.findViewById(R.id.Webview)).getLastLoadedUrl().endsWith("keyboard.html"));
    }

    @Test
    public void faceToFaceTranslatesEachSideToTheOther() throws Exception {
        useWebService();
        FaceToFaceactivity screen = Robolectric.buildActivity(FaceToFaceactivity.class,
                new Intent(app(), FaceToFaceactivity.class).putExtra("st", "app")).setup().get();
        assertEquals(180f, ((View) screen.findViewById(R.id.friendbtn).getParent()).getRotation(), 0f);
        TextView mine = screen.findViewById(R.id.myresult), friends = screen.findViewById(R.id.friendresult);

        ((EditText) screen.findViewById(R.id.myedit)).setText("good morning friend");
        screen.findViewById(R.id.mybtn).performClick();
        waitFor(() -> friends.getText().toString().equals("好早上朋友"));
        ((EditText) screen.findViewById(R.id.friendedit)).setText("谢谢你");
        screen.findViewById(R.id.friendbtn).performClick();
        waitFor(() -> mine.getText().toString().equals("thanks you"));

        ((EditText) screen.findViewById(R.id.myedit)).setText(" ");
        screen.findViewById(R.id.mybtn).performClick();
        assertEquals("Please enter text to translate.", latestToast());
        serverDown();
        ((EditText) screen.findViewById(R.id.friendedit)).setText("你好");
        screen.findViewById(R.id.friendbtn).performClick();
        waitFor(() -> "Oops!! Please check server connection .".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    static SoftKeyboard keyboardShown() {
        SoftKeyboard ime = Robolectric.setupService(SoftKeyboard.class);
        ime.onCreateInputView();
        return ime;
    }

    @Test
    public void keyboardThemePickedIsStoredAndShown() {
        KeyboardTheme screen = Robolectric.buildActivity(KeyboardTheme.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.translay1).getVisibility());
        screen.findViewById(R.id.keyboard3).performClick();
        assertEquals("3", aaa().getString("keyboard", null));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.translay3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.translay1).getVisibility());
        assertEquals(R.drawable.keyboard_c, shadowOf(keyboardShown().mInputView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void keyboardTypePickedIsStoredAndShown() {
        KeyboardType screen = Robolectric.buildActivity(KeyboardType.class).setup().get();
        screen.findViewById(R.id.keyboard2).performClick();
        assertEquals("2", aaa().getString("keyboardtype", null));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.translay2).getVisibility());
        int[] first = keyboardShown().mInputView.getKeyboard().getKeys().get(0).codes;
        assertArrayEquals(new int[] {64, 35, 41}, first);
    }
}
