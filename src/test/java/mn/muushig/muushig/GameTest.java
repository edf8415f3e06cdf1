/*
 * Robolectric tests that walk the game screens the way a user would. form fills the new game form
 * and taps start, next follows the Intent that the previous screen fired into the expected
 * activity, and hand picks each seat's score change before tapping add. Results are checked on
 * screen through text, row and visibility, and in the database through the storage classes. State
 * passes between screens only through Intent extras such as idGame and through stored rows, so
 * each test builds its chain in order: form, then play, then the next game or the history.
 */
package mn.muushig.muushig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mn.muushig.muushig.database.CrudGame;
import mn.muushig.muushig.database.CrudLevel;
import mn.muushig.muushig.database.CrudPlace;
import mn.muushig.muushig.database.CrudPlayer;
import mn.muushig.muushig.model.Game;
import mn.muushig.muushig.model.Level;
import mn.muushig.muushig.model.Place;
import mn.muushig.muushig.model.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Game keeping through the screens as the app joins them: the new game form, scoring, the places
 * and a place's history.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Holds the nickname and full-name field ids for each seat. form indexes it with i / 2 for the
     * seat and i % 2 for the field, so argument 3 goes to seat 2's full name.
     */
    static final int[][] PLAYER_FIELDS = {{R.id.p1Nickname, R.id.p1Fullname}, {R.id.p2Nickname, R.id.p2Fullname},
            {R.id.p3Nickname, R.id.p3Fullname}, {R.id.p4Nickname, R.id.p4Fullname}, {R.id.p5Nickname, R.id.p5Fullname}};
    /**
     * The buttons that open each seat's picker; index 0 is seat 1.
     */
    static final int[] SEATS = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5};
    /**
     * Indexed by the size of the loss, so DOWN[3] is down3. Slot 0 is filler, since a zero pick
     * never looks it up.
     */
    static final int[] DOWN = {0, R.id.down1, R.id.down2, R.id.down3, R.id.down4, R.id.down5};

    Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills the new game form (players as nickname, full name pairs) and taps start.
     */
    static Activity form(String place, int start, int ochkov, int boolt, String... players) {
        // setup runs create, start and resume, so the form's views exist before they are filled.
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) setting.findViewById(R.id.place)).setText(place);
        ((EditText) setting.findViewById(R.id.startPoint)).setText(Integer.toString(start));
        ((EditText) setting.findViewById(R.id.ochkov)).setText(Integer.toString(ochkov));
        ((EditText) setting.findViewById(R.id.boolt)).setText(Integer.toString(boolt));
        // With an odd count, the last seat's full name stays untouched; seats beyond the given
        // pairs stay empty.
        for (int i = 0; i < players.length; i++) {
            ((EditText) setting.findViewById(PLAYER_FIELDS[i / 2][i % 2])).setText(players[i]);
        }
        // The form is returned so a test can correct a field and tap start again, or read the
        // Intent it started.
        setting.findViewById(R.id.btnStart).performClick();
        return setting;
    }

    /**
     * Opens the screen that the given one started last.
     */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the Intent it returns, so reading two screens from one
        // activity needs two starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The test fails if the screen started a different activity; if it started nothing, the
        // null Intent throws a NullPointerException here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The same Intent is passed on, so the new activity reads the extras, such as idGame, that
        // the old one put.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Picks each seat's change in the select_point picker (+5 or -1..-5; 0 leaves the seat) and
     * taps the add icon.
     */
    static void hand(Activity play, int... points) {
        // Seats are visited in order, and a 0 skips the seat so that no picker opens for it.
        for (int i = 0; i < points.length; i++) {
            if (points[i] != 0) {
                play.findViewById(SEATS[i]).performClick();
                Dialog picker = ShadowDialog.getLatestDialog();
                // Example: -3 taps down3 through DOWN[3], and 5 taps fallen; only 5 and -1 to -5
                // are meaningful values here.
                picker.findViewById(points[i] == 5 ? R.id.fallen : DOWN[-points[i]]).performClick();
            }
        }
        // Add is tapped even when every pick was 0, and idle lets the list refresh before the
        // caller reads it.
        play.findViewById(R.id.btnAdd).performClick();
        Screen.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The first two seats' points in a row of the hands list, as "12 13".
     */
    static String row(Activity activity, int position) {
        // getChildAt counts visible child views, so this reads the row at that position only while
        // all rows fit on screen.
        View row = ((ListView) activity.findViewById(R.id.rows)).getChildAt(position);
        return ((TextView) row.findViewById(R.id.player1)).getText() + " " + ((TextView) row.findViewById(R.id.player2)).getText();
    }

    @Test
    public void theFormsMessagesStopBadInput() {
        // Each call builds a fresh form with one bad field, in this order: empty place, ochkov 0,
        // boolt 0, only one player, and player 2 given only the full name Бат, which the test
        // expects to clash with player 1's nickname Бат.
        form("", 15, 1000, 2000, "Бат", "", "Дорж", "");
        assertEquals("Тоглож буй газрын нэрийг оруулна уу!", ShadowToast.getTextOfLatestToast());
        form("Гэр", 15, 0, 2000, "Бат", "", "Дорж", "");
        assertEquals("Очков оруулна уу!", ShadowToast.getTextOfLatestToast());
        form("Гэр", 15, 1000, 0, "Бат", "", "Дорж", "");
        assertEquals("Боолт оруулна уу!", ShadowToast.getTextOfLatestToast());
        form("Гэр", 15, 1000, 2000, "Бат", "");
        assertEquals("Тоглогчдын нэрсийг оруулан уу!", ShadowToast.getTextOfLatestToast());
        Activity setting = form("Гэр", 15, 1000, 2000, "Бат", "", "", "Бат");
        assertEquals("Товч нэр давхардсан", ShadowToast.getTextOfLatestToast());
        ((EditText) setting.findViewById(R.id.ochkov)).setText("");
        setting.findViewById(R.id.btnStart).performClick();
        assertEquals("Үнэн зөв бөглөнө үү!", ShadowToast.getTextOfLatestToast());

        // None of the rejected forms opened a screen or stored a place.
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertEquals(0, new CrudPlace(context).getDataItemsCount());
    }

    @Test
    public void aGoodFormStoresThePlaceGameAndPlayersAndOpensTheGame() {
        // Player 1 gives only a full name, and the test expects the nickname to be its first four
        // letters, Батб.
        Activity setting = form("Гэр", 15, 1000, 2000, "", "Батбаяр", "Дорж", "Дорж Сүрэн");
        Activity play = next(setting, PlayActivity.class);

        Place place = new CrudPlace(context).getAllItems(null, null, null).get(0);
        assertEquals("Гэр", place.getTitle());
        // The place's date must equal what Functions.DateFormat(null) returns at test time.
        assertEquals(Functions.DateFormat(null), place.getDate());
        // The game id reaches the play screen only through the idGame extra.
        Game game = new CrudGame(context).getItem(play.getIntent().getExtras().getInt("idGame"));
        assertEquals(place.getIdPlace(), game.getIdPlace());
        assertEquals(15, (int) game.getStartPoint());
        assertEquals(1000, (int) game.getOchkov());
        assertEquals(2000, (int) game.getBoolt());
        List<Player> players = new CrudPlayer(context).getAllItems(null, place.getIdPlace(), null);
        assertEquals(2, players.size());
        assertEquals("Батб", players.get(0).getNickName());
        assertEquals("Батбаяр", players.get(0).getFullName());
        // Each player starts at the form's start point, 15.
        assertEquals(15, (int) players.get(1).getPoint());
        assertEquals("Батб", text(play, R.id.player1Title));
        assertEquals("Дорж", text(play, R.id.player2Title));
        // Row 0 is the starting row, which shows every seat at the start point.
        assertEquals("15 15", row(play, 0));
        // The unsaved starting row offers no delete.
        assertEquals(View.GONE, ((ListView) play.findViewById(R.id.rows)).getChildAt(0).findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void theHomeIconsLeadBackToTheFormAndTheStartScreen() {
        Activity play = next(form("Гэр", 15, 1000, 2000, "Бат", "", "Дорж", ""), PlayActivity.class);
        play.findViewById(R.id.back).performClick();
        Activity setting = next(play, SettingActivity.class);
        setting.findViewById(R.id.back).performClick();
        next(setting, MainActivity.class);
    }

    @Test
    public void addRejectsAHandThatIsNotMinusFiveOrChangesOneSeat() {
        // Three players start at 200; only seats 1 and 2 are picked in the first hand.
        Activity play = next(form("Гэр", 200, 1000, 2000, "Бат", "", "Дорж", "", "Сүх", ""), PlayActivity.class);
        int idGame = play.getIntent().getExtras().getInt("idGame");
        CrudLevel levels = new CrudLevel(context);

        // A hand of -2 and +5 has no seat at -5, so it is refused with the first message and
        // nothing is stored.
        hand(play, -2, 5);
        assertEquals("Үнэн зөв бөглөнө үү!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, levels.getAllItems(null, idGame, null).size());

        // The rejected picks stay; correcting the first seat saves the hand.
        hand(play, -5);
        assertEquals(1, levels.getAllItems(null, idGame, null).size());
        // Seat 1 is at 200 - 5 = 195 and seat 2 at 200 + 5 = 205. Seat 3 was left alone, and its
        // cell shows алг instead of a number.
        assertEquals("195 205", row(play, 1));
        View first = ((ListView) play.findViewById(R.id.rows)).getChildAt(1);
        assertEquals("алг", ((TextView) first.findViewById(R.id.player3)).getText().toString());

        // The reset clears earlier toasts so the next assertion cannot pass on an older message.
        ShadowToast.reset();
        // Only seat 3 changed, at -5; a hand that changes just one seat is refused with another
        // message, and nothing more is stored.
        hand(play, 0, 0, -5);
        assertEquals("Гүйцэд бөглөнө үү!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, levels.getAllItems(null, idGame, null).size());
    }

    @Test
    public void handsAreListedWithTheRunningPointsAndTheLastOneCanBeRemoved() {
        Activity play = next(form("Гэр", 15, 1000, 2000, "Бат", "", "Дорж", ""), PlayActivity.class);
        int idGame = play.getIntent().getExtras().getInt("idGame");
        // Starting from 15, -3 and -2 give 12 and 13; then -5 and +5 give 7 and 18.
        hand(play, -3, -2);
        hand(play, -5, 5);
        assertEquals("12 13", row(play, 1));
        assertEquals("7 18", row(play, 2));
        ListView list = play.findViewById(R.id.rows);
        // Only the last hand's row offers delete, so row 1 hides the icon.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.delete).getVisibility());
        // A row view passed on to the last hand shows its delete icon.
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, list.getChildAt(1), list).findViewById(R.id.delete).getVisibility());

        // Deleting the last hand removes both its row and its stored level, leaving the starting
        // row and one hand.
        list.getChildAt(2).findViewById(R.id.delete).performClick();
        Screen.idle();
        assertEquals(2, list.getChildCount());
        assertEquals(1, new CrudLevel(context).getAllItems(null, idGame, null).size());

        // The points rolled back to 12 and 13, so the same hand gives 7 and 18 again.
        hand(play, -5, 5);
        // get(1) is the hand added after the deletion, since the first level is kept.
        Level last = new CrudLevel(context).getAllItems(null, idGame, null).get(1);
        assertEquals(7, (int) last.getPoint1());
        assertEquals(18, (int) last.getPoint2());
    }

    @Test
    public void aSeatReachingZeroWinsAndTheNextGameShowsItsStar() {
        // The start point is 5, so a single -5 takes seat 1 to 0 and ends the game.
        Activity play = next(form("Гэр", 5, 1000, 2000, "Бат", "", "Дорж", ""), PlayActivity.class);
        hand(play, -5, 5);

        Game game = new CrudGame(context).getItem(play.getIntent().getExtras().getInt("idGame"));
        // The first player listed at the place is seat 1, Бат, who is expected to hold winner 1
        // and to be the game's winnerId.
        Player winner = new CrudPlayer(context).getAllItems(null, game.getIdPlace(), null).get(0);
        assertEquals(1, (int) winner.getWinner());
        assertEquals(winner.getIdPlayer(), game.getWinnerId());
        // Once the game is won, the scoring controls hide and the next and finish buttons appear.
        assertEquals(View.GONE, play.findViewById(R.id.controller).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.btnFinish).getVisibility());
        View lastRow = ((ListView) play.findViewById(R.id.rows)).getChildAt(1);
        // The winning row marks seat 1 with a star.
        assertEquals(View.VISIBLE, lastRow.findViewById(R.id.star1).getVisibility());
        // The win's row view passed on to the starting row shows its points, not the star.
        ListView list = play.findViewById(R.id.rows);
        View recycled = list.getAdapter().getView(0, lastRow, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.star1).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.player1).getVisibility());
        // Reopening the ended game, as after a rotation, keeps its winner.
        Robolectric.buildActivity(PlayActivity.class, play.getIntent()).setup();
        // The winner must still be stored after the ended game is created a second time.
        assertEquals(winner.getIdPlayer(), new CrudGame(context).getItem(game.getIdGame()).getWinnerId());

        // Next opens a new PlayActivity for another game at the same place, carrying over the star
        // counts.
        play.findViewById(R.id.btnNext).performClick();
        Activity nextGame = next(play, PlayActivity.class);
        // Seat 1 has one win and seat 2 none, and the new game is again an ochkov game starting at
        // 5.
        assertEquals("1", text(nextGame, R.id.starCount1));
        assertEquals("0", text(nextGame, R.id.starCount2));
        assertEquals("Очков", text(nextGame, R.id.headerTitle));
        assertEquals("5 5", row(nextGame, 0));
    }

    @Test
    public void theBooltRoundFollowsAndItsEndShowsTheHistoryWithTheLastHandsTotals() {
        // Player 1 has a full name, which the history shows in place of the nickname, while the
        // hands list keeps Бат.
        Activity play = next(form("Гэр", 15, 1000, 2000, "Бат", "Батбаяр", "Дорж", ""), PlayActivity.class);
        // Three -5/+5 hands take seat 1 from 15 to 0 with seat 2 at 30, so Бат wins the first
        // game.
        hand(play, -5, 5);
        hand(play, -5, 5);
        hand(play, -5, 5);
        play.findViewById(R.id.btnNext).performClick();

        play = next(play, PlayActivity.class);
        assertEquals("Очков", text(play, R.id.headerTitle));
        // In the second game the hands give 12/13, 7/18, 2/23 and then 0/20, so seat 1 reaches 0
        // and wins again.
        hand(play, -3, -2);
        hand(play, -5, 5);
        hand(play, -5, 5);
        hand(play, -2, -3);
        play.findViewById(R.id.btnNext).performClick();

        // Two games at a place of two players, one of whom has not won: the boolt round.
        play = next(play, PlayActivity.class);
        assertEquals("Боолт", text(play, R.id.headerTitle));
        // In the boolt game, seat 2 drops 5 per hand from 15 to 0 while seat 1 climbs to 30, so
        // Дорж wins with (30, 0).
        hand(play, 5, -5);
        hand(play, 5, -5);
        hand(play, 5, -5);
        // After the boolt game, the next button changes its text and finish hides, so next now
        // leads to the history.
        assertEquals("Дууслаа!. Оноогоо харцгаая", text(play, R.id.btnNext));
        assertEquals(View.GONE, play.findViewById(R.id.btnFinish).getVisibility());
        play.findViewById(R.id.btnNext).performClick();

        // Last hands (0, 30) and (0, 20) at 1000 a point, then the boolt game's (30, 0) at 2000:
        // Бат +30 +20 ochkov and -30 boolt, 50 * 1000 - 30 * 2000 = -10,000; Дорж the opposite.
        Activity history = next(play, HistoryActivity.class);
        // The history header shows the place title.
        assertEquals("Гэр", text(history, R.id.headerTitle));
        assertEquals("Батбаяр", text(history, R.id.p1));
        assertEquals("50", text(history, R.id.point1));
        assertEquals("-30", text(history, R.id.pointB1));
        assertEquals("-10,000", text(history, R.id.amount1));
        assertEquals("Дорж", text(history, R.id.p2));
        assertEquals("-50", text(history, R.id.point2));
        assertEquals("30", text(history, R.id.pointB2));
        assertEquals("10,000", text(history, R.id.amount2));
        assertEquals(View.GONE, history.findViewById(R.id.p3).getVisibility());
        assertEquals("Бат", text(history, R.id.player1Title));
        // There is one row per game, each its last hand, in the order played.
        assertEquals(3, ((ListView) history.findViewById(R.id.rows)).getChildCount());
        assertEquals("0 30", row(history, 0));
        assertEquals("30 0", row(history, 2));
    }

    @Test
    public void theHistoryOfAPlaceWithPlayersButNoGamesShowsThePlayers() {
        Place place = new Place();
        place.setTitle("Гэр");
        // Storing the place and player directly through insert gives a place that has a player but
        // no game and no hands.
        int idPlace = new CrudPlace(context).insert(place).intValue();
        Player player = new Player("Бат", "Батбаяр", 15);
        player.setIdPlace(idPlace);
        new CrudPlayer(context).insert(player);

        Intent intent = new Intent(context, HistoryActivity.class).putExtra("idPlace", idPlace);
        Activity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        assertEquals("Бат", text(history, R.id.player1Title));
        // With no games there are no rows, yet the header still shows the player's nickname.
        assertEquals(0, ((ListView) history.findViewById(R.id.rows)).getChildCount());
    }

    @Test
    public void theStartScreenResumesAnUnfinishedGameOrEndsIt() {
        Activity play = next(form("Гэр", 15, 1000, 2000, "Бат", "", "Дорж", ""), PlayActivity.class);
        int idGame = play.getIntent().getExtras().getInt("idGame");
        // One hand is stored, so the game is still open when the start screen comes up.
        hand(play, -3, -2);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity asks about the open game as soon as it starts; the positive button resumes
        // it with the same idGame.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Тоглож байснаа үргэжлүүлэх үү?", shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.idle();
        Activity resumed = next(main, PlayActivity.class);
        assertEquals(idGame, resumed.getIntent().getExtras().getInt("idGame"));
        // The resumed game continues from 12 and 13, so -5/+5 gives 7 and 18, just as in one
        // sitting.
        hand(resumed, -5, 5);
        Level last = new CrudLevel(context).getAllItems(null, idGame, null).get(1);
        assertEquals(7, (int) last.getPoint1());
        assertEquals(18, (int) last.getPoint2());

        Robolectric.buildActivity(MainActivity.class).setup();
        // The negative button ends the game. Afterwards getAllItems with 0 as its fourth argument
        // returns no games, and a fresh start screen shows no prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screen.idle();
        assertEquals(0, new CrudGame(context).getAllItems(null, null, null, 0).size());
        // The reset clears the recorded dialog, so the null check sees only what the new start
        // screen shows.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void placesAreListedNewestFirstOpenTheirHistoryAndAreDeletedWithTheirGames() {
        next(form("Гэр", 15, 1000, 2000, "Бат", "", "Дорж", ""), PlayActivity.class);
        // Two places are made, Гэр and then Клуб. Клуб's game starts at 5 with 500 a point, so one
        // hand ends it.
        Activity play = next(form("Клуб", 5, 500, 1000, "Бат", "", "Дорж", ""), PlayActivity.class);
        int idGame = play.getIntent().getExtras().getInt("idGame");
        // +5 and -5 from 5 give (10, 0): seat 2 reaches 0 and wins, and finish goes straight to
        // the history, where -10 at 500 is -5,000.
        hand(play, 5, -5);
        play.findViewById(R.id.btnFinish).performClick();
        Activity history = next(play, HistoryActivity.class);
        // The last hand (10, 0) at 500 a point.
        assertEquals("-10", text(history, R.id.point1));
        assertEquals("-5,000", text(history, R.id.amount1));
        assertEquals("5,000", text(history, R.id.amount2));
        history.findViewById(R.id.back).performClick();

        Activity places = next(history, PlaceListActivity.class);
        ListView list = places.findViewById(R.id.rows);
        // Places are listed newest first, so Клуб, saved second, is row 0; each row reads title,
        // newline, date, newline through Screen.texts.
        assertEquals("Клуб\n" + Functions.DateFormat(null) + "\n", Screen.texts(list.getChildAt(0)));
        assertEquals("Гэр\n" + Functions.DateFormat(null) + "\n", Screen.texts(list.getChildAt(1)));
        // Tapping row 0 opens that place's history.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Клуб", text(next(places, HistoryActivity.class), R.id.headerTitle));

        // Клуб's id is captured before deletion for the game query below; the test expects index 0
        // to be Клуб here as well.
        Place club = new CrudPlace(context).getAllItems(null, null, null).get(0);
        // Deleting the place also removes its games and their hands, leaving only Гэр.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        Screen.idle();
        assertEquals(1, list.getChildCount());
        assertEquals("Гэр", ((Place) list.getAdapter().getItem(0)).getTitle());
        assertEquals(1, new CrudPlace(context).getDataItemsCount());
        assertEquals(0, new CrudGame(context).getAllItems(null, club.getIdPlace(), null, null).size());
        assertEquals(0, new CrudLevel(context).getAllItems(null, idGame, null).size());

        // Back from the places list returns to the start screen.
        places.findViewById(R.id.back).performClick();
        next(places, MainActivity.class);
    }
}
