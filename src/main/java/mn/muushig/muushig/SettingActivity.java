/*
 * Shows a form for a new game: a place title, three numbers and up to five player rows. The form
 * is checked, blank nicknames are filled from full names, and duplicate nicknames are refused. The
 * place, the game and the players are then saved, and PlayActivity opens with the new game id.
 * onCreate runs init first, so every widget field and database helper exists before the button
 * listeners can call check. check writes what it reads into the activity's fields, and a failed
 * attempt leaves those fields ready for the next tap.
 */
package mn.muushig.muushig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import mn.muushig.muushig.database.CrudGame;
import mn.muushig.muushig.database.CrudPlace;
import mn.muushig.muushig.database.CrudPlayer;
import mn.muushig.muushig.model.Game;
import mn.muushig.muushig.model.Place;
import mn.muushig.muushig.model.Player;

public class SettingActivity extends AppCompatActivity {
    TextView btnStart;
    ImageView ivHome;
    String placeTitle;
    /**
     * startPoint is given to every Player and to the Game; ochkov and boolt must come out
     * non-zero; countPlayers counts the filled player rows of the current attempt.
     */
    int startPoint, ochkov, boolt, countPlayers;
    /**
     * One Player per form row, in row order; a slot is null when its row has neither a nickname
     * nor a name.
     */
    Player p1, p2, p3, p4, p5;
    EditText etPlaceTitle, etStartPoint, etOchkov, etBoolt,
            etNick1, etNick2, etNick3, etNick4, etNick5,
            etName1, etName2, etName3, etName4, etName5;

    /**
     * Both helpers are created once in init and reused on every start attempt.
     */
    CrudPlace crudPlace;
    CrudGame crudGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must come after setContentView so that findViewById finds the layout's views, and before
        // the listeners below, which use btnStart and ivHome.
        init();

//        Banner ads
        Functions.showBanner(this);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check();
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen, so pressing back from the main screen does not
                // return to the form.
                Intent hIntent = new Intent(SettingActivity.this, MainActivity.class);
                startActivity(hIntent);
                finish();
            }
        });

    }

    /**
     * Reads the form and, only when no message is raised, saves a place, a game and its players,
     * then opens PlayActivity with the new game id. An empty or non-numeric entry in the three
     * numeric fields gives a message.
     */
    public void check() {
        placeTitle = etPlaceTitle.getText().toString();
        // Any of the three fields that is empty or not an integer, e.g. "" or "12a", throws here;
        // the toast shows and the method returns before any player field is read.
        try {
            startPoint = Integer.parseInt(etStartPoint.getText().toString());
            ochkov = Integer.parseInt(etOchkov.getText().toString());
            boolt = Integer.parseInt(etBoolt.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(SettingActivity.this, "Үнэн зөв бөглөнө үү!", Toast.LENGTH_SHORT).show();
            return;
        }

//        Players are counted again on every attempt
        countPlayers = 0;
        // Without this reset, a player kept from an earlier failed attempt would still be saved
        // after its row was cleared.
        p1 = null; p2 = null; p3 = null; p4 = null; p5 = null;

        // Slot i gets player i's nickname only the first time that nickname appears; null slots
        // never equal a typed string.
        String[] nickNames = {null, null, null, null, null};
        String msg = "";

        // An empty nickname is filled from the full name: "Bat" (3 chars) stays "Bat", a 4-char
        // name stays whole, and "Batbayar" becomes "Batb" (substring 0..4). The nickname field
        // itself is changed, so the user sees the result.
        if(etNick1.getText().toString().equals("") && !etName1.getText().toString().equals("")) {
            if(etName1.getText().toString().length() < 5) {
                etNick1.setText(etName1.getText().toString());
            } else {
                etNick1.setText(etName1.getText().toString().substring(0, 4));
            }
        }
        if(etNick2.getText().toString().equals("") && !etName2.getText().toString().equals("")) {
            if(etName2.getText().toString().length() < 5) {
                etNick2.setText(etName2.getText().toString());
            } else {
                etNick2.setText(etName2.getText().toString().substring(0, 4));
            }
        }
        if(etNick3.getText().toString().equals("") && !etName3.getText().toString().equals("")) {
            if(etName3.getText().toString().length() < 5) {
                etNick3.setText(etName3.getText().toString());
            } else {
                etNick3.setText(etName3.getText().toString().substring(0, 4));
            }
        }
        if(etNick4.getText().toString().equals("") && !etName4.getText().toString().equals("")) {
            if(etName4.getText().toString().length() < 5) {
                etNick4.setText(etName4.getText().toString());
            } else {
                etNick4.setText(etName4.getText().toString().substring(0, 4));
            }
        }
        if(etNick5.getText().toString().equals("") && !etName5.getText().toString().equals("")) {
            if(etName5.getText().toString().length() < 5) {
                etNick5.setText(etName5.getText().toString());
            } else {
                etNick5.setText(etName5.getText().toString().substring(0, 4));
            }
        }

        // A row counts as a player when either field is non-empty; after the fill above, a
        // non-empty name always has a non-empty nickname.
        if(!etNick1.getText().toString().equals("") || !etName1.getText().toString().equals("")) {
            p1 = new Player(etNick1.getText().toString(), etName1.getText().toString(), startPoint);
            countPlayers ++;
            // A repeated nickname still creates the Player and counts it, but sets the duplicate
            // message, which blocks saving.
            if(!(Arrays.asList(nickNames).contains(etNick1.getText().toString()))) {
                nickNames[0] = etNick1.getText().toString();
            } else {
                msg = "Товч нэр давхардсан";
            }
        }
        if(!etNick2.getText().toString().equals("") || !etName2.getText().toString().equals("")) {
            p2 = new Player(etNick2.getText().toString(), etName2.getText().toString(), startPoint);
            countPlayers ++;
            if(!(Arrays.asList(nickNames).contains(etNick2.getText().toString()))) {
                nickNames[1] = etNick2.getText().toString();
            } else {
                msg = "Товч нэр давхардсан";
            }
        }
        if(!etNick3.getText().toString().equals("") || !etName3.getText().toString().equals("")) {
            p3 = new Player(etNick3.getText().toString(), etName3.getText().toString(), startPoint);
            countPlayers ++;
            if(!(Arrays.asList(nickNames).contains(etNick3.getText().toString()))) {
                nickNames[2] = etNick3.getText().toString();
            } else {
                msg = "Товч нэр давхардсан";
            }
        }
        if(!etNick4.getText().toString().equals("") || !etName4.getText().toString().equals("")) {
            p4 = new Player(etNick4.getText().toString(), etName4.getText().toString(), startPoint);
            countPlayers ++;
            if(!(Arrays.asList(nickNames).contains(etNick4.getText().toString()))) {
                nickNames[3] = etNick4.getText().toString();
            } else {
                msg = "Товч нэр давхардсан";
            }
        }
        if(!etNick5.getText().toString().equals("") || !etName5.getText().toString().equals("")) {
            p5 = new Player(etNick5.getText().toString(), etName5.getText().toString(), startPoint);
            countPlayers ++;
            if(!(Arrays.asList(nickNames).contains(etNick5.getText().toString()))) {
                nickNames[4] = etNick5.getText().toString();
            } else {
                msg = "Товч нэр давхардсан";
            }
        }

//        Test msg
        if(placeTitle.equals("")){
            // Only the first failing check is reported, in the order title, ochkov, boolt, then
            // fewer than two players; any of these replaces the duplicate-nickname message, which
            // shows only when all four pass.
            msg = "Тоглож буй газрын нэрийг оруулна уу!";
        } else if(ochkov == 0) {
            msg = "Очков оруулна уу!";
        } else if(boolt == 0) {
            msg = "Боолт оруулна уу!";
        } else if (countPlayers < 2) {
            msg = "Тоглогчдын нэрсийг оруулан уу!";
        }

//        If no err msg then go PlayActivity
        if(msg.equals("")) {
//            Create place
            Place place = new Place();
            place.setTitle(placeTitle);
            place.setDate(Functions.DateFormat(null));

            // The game is created only when the place insert returns a non-zero id.
            Integer idPlace = crudPlace.insert(place).intValue(), idGame = null;

            if(idPlace != 0) {
                place.setIdPlace(idPlace);

//                Create game
                Game game = new Game();
                game.setIdPlace(idPlace);
                game.setStartPoint(startPoint);
                game.setOchkov(ochkov);
                game.setBoolt(boolt);
                // The returned id is kept as the game's id and is later passed on to PlayActivity.
                idGame = crudGame.insert(game).intValue();
                game.setIdGame(idGame);
            }

//            Create players
            CrudPlayer crudPlayer = new CrudPlayer(this);
            if(p1 != null) {
                p1.setIdPlace(idPlace);
                p1.setWinner(0);
                crudPlayer.insert(p1);
            }
            if(p2 != null) {
                p2.setIdPlace(idPlace);
                p2.setWinner(0);
                crudPlayer.insert(p2);
            }
            if(p3 != null) {
                p3.setIdPlace(idPlace);
                p3.setWinner(0);
                crudPlayer.insert(p3);
            }
            if(p4 != null) {
                p4.setIdPlace(idPlace);
                p4.setWinner(0);
                crudPlayer.insert(p4);
            }
            if(p5 != null) {
                p5.setIdPlace(idPlace);
                p5.setWinner(0);
                crudPlayer.insert(p5);
            }

//            Go play activity
            Intent i = new Intent(SettingActivity.this, PlayActivity.class);
            Bundle b = new Bundle();
            // The new game id is passed to PlayActivity under the key "idGame".
            b.putInt("idGame", idGame);
            i.putExtras(b);
            startActivity(i);
            finish();
        } else {
            // Nothing has been saved on this path, so the user can correct the form and tap start
            // again.
            Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds every widget, sets the form values to their starting state and creates the place and
     * game helpers; onCreate calls it once, after the layout is set.
     */
    public void init() {
        btnStart = (TextView) findViewById(R.id.btnStart);

        // startPoint is not given a starting value here; check parses it before any use.
        placeTitle = ""; countPlayers = 0; ochkov = 0; boolt = 0;
        etPlaceTitle = (EditText) findViewById(R.id.place);
        etStartPoint = (EditText) findViewById(R.id.startPoint);
        etOchkov = (EditText) findViewById(R.id.ochkov);
        etBoolt = (EditText) findViewById(R.id.boolt);
        etNick1 = (EditText) findViewById(R.id.p1Nickname);
        etNick2 = (EditText) findViewById(R.id.p2Nickname);
        etNick3 = (EditText) findViewById(R.id.p3Nickname);
        etNick4 = (EditText) findViewById(R.id.p4Nickname);
        etNick5 = (EditText) findViewById(R.id.p5Nickname);
        etName1 = (EditText) findViewById(R.id.p1Fullname);
        etName2 = (EditText) findViewById(R.id.p2Fullname);
        etName3 = (EditText) findViewById(R.id.p3Fullname);
        etName4 = (EditText) findViewById(R.id.p4Fullname);
        etName5 = (EditText) findViewById(R.id.p5Fullname);

        ivHome = (ImageView) findViewById(R.id.back);

        p1 = null; p2 = null; p3 = null; p4 = null; p5 = null;

        crudPlace = new CrudPlace(this);
        crudGame = new CrudGame(this);
    }
}
