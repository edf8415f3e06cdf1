/*
 * Runs one game screen. It loads the game named by the "idGame" extra, the players and all games
 * of that game's place, and the rounds already saved for this game. The user then enters each
 * round's point changes through a picker dialog, and each accepted round is saved as a Level row.
 * Current points live both in the Player objects and in the levels list, whose last entry always
 * mirrors them; adding or removing a row updates both. A player reaching zero ends the game
 * through endGame, which also decides from the number of games and of players without a win
 * whether the series is over. nextGame then either opens a new game of the same place in a fresh
 * copy of this screen or shows the place's history.
 */
package mn.muushig.muushig;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mn.muushig.muushig.adapter.AdapterLevel;
import mn.muushig.muushig.database.CrudGame;
import mn.muushig.muushig.database.CrudLevel;
import mn.muushig.muushig.database.CrudPlace;
import mn.muushig.muushig.database.CrudPlayer;
import mn.muushig.muushig.model.Game;
import mn.muushig.muushig.model.Level;
import mn.muushig.muushig.model.Place;
import mn.muushig.muushig.model.Player;

/**
 * All state sits in fields filled by onCreate, and every button handler reads game, levels and the
 * player fields, so they assume onCreate has finished loading.
 */
public class PlayActivity extends AppCompatActivity {
    CrudGame crudGame;
    CrudPlayer crudPlayer;
    CrudPlace crudPlace;
    CrudLevel crudLevel;

    Level level;
    Place place;
    Game game;
    /**
     * players holds all players of the game's place in load order, and index i in it matches seat
     * i+1, its point field and the dialog index i; notWins keeps those no loaded game names as
     * winner.
     */
    List<Player> players, notWins;
    List<Game> games;
    /**
     * levels backs the list view: entry 0 is an unsaved row holding each player's point as loaded,
     * and later entries are the saved rounds in database order, so the last entry holds the
     * current points.
     */
    List<Level> levels;
    private AdapterLevel adapter;
    ListView listView;
    TextView btnNext, btnFinish;
    ImageView btnAdd, btnHome;
    Bundle extras;
    Integer idGame;
    EditText etNum1, etNum2, etNum3, etNum4, etNum5;
    TextView p1Title, p2Title, p3Title, p4Title, p5Title, tvHeaderTitle, tvStarCount1, tvStarCount2, tvStarCount3, tvStarCount4, tvStarCount5;
    ImageView ivStar1, ivStar2, ivStar3, ivStar4, ivStar5;
    GridLayout glController;
    /**
     * Seats beyond the place's player count stay null, and every per-seat step checks for null
     * before use.
     */
    Player player1, player2, player3, player4, player5;
    /**
     * levelChanged is 1 while addRow may accept a row; a minus choice in the dialog sets it and a
     * saved row clears it. booltFinished, once set to 1, is never set back to 0 on this screen.
     */
    int ochkov, levelChanged, startPoint, boolt, booltFinished;

    /**
     * winnerId stays 0 until a player reaches zero points or an ended game is reopened; addRow
     * compares it with 0.
     */
    Integer winnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        extras = getIntent().getExtras();
        // The caller must pass the game id under "idGame"; getInt falls back to 0 when that key is
        // missing.
        idGame = extras.getInt("idGame");

        // init must run first, because the lines below use the database helpers, the games and
        // levels lists and the header level that it creates.
        init();

        Functions.showBanner(this);

        game = crudGame.getItem(idGame);

        place = crudPlace.getItem(game.getIdPlace());
        players = crudPlayer.getAllItems(null, game.getIdPlace(), null);
        games = crudGame.getAllItems(null, game.getIdPlace(), null, null);


        // A player counts as without a win when no game of the place has their id as its winner.
        notWins = new ArrayList<Player>();
        for (Player curPlayer : players) {
            int isWin = 0;
            for (Game curGame : games) {
                if (curGame.getWinnerId() == curPlayer.getIdPlayer()) {
                    isWin++;
                }
            }
            if (isWin == 0) {
                notWins.add(curPlayer);
            }
        }

        // games includes the game just opened, so games.size() - 1 counts the earlier ones. For
        // example, 4 players and 5 loaded games give 4 >= 4; if someone still has no win, the
        // header text changes and the game is flagged through setIsBoolt(1).
        if (games.size() - 1 >= players.size() && notWins.size() > 0) {
            tvHeaderTitle.setText("Боолт");
            game.setIsBoolt(1);
        }

        checkBooltFinished();
        // If the series is already over by that count, the history screen is opened and this
        // activity finishes.
        if (checkBooltFinished() == 1) {
            history();
        }

        // For each present seat, this copies the player's stored point into the header row and
        // shows the name. If the player has won before, it tints the star and shows the win count.
        // A tap on the seat's field opens the point dialog for that seat's index.
        Integer countPlayer = players.size();
        if (countPlayer > 0) {
            player1 = players.get(0);
            level.setPoint1(player1.getPoint());
            p1Title.setText(player1.getNickName());
            if (player1.getWinner() > 0) {
                ivStar1.setColorFilter(ContextCompat.getColor(PlayActivity.this, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
                tvStarCount1.setText(Integer.toString(player1.getWinner()));
                tvStarCount1.setTextColor(Color.parseColor("#000000"));
            }
            etNum1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRadioButtonDialog(0);
                }
            });
            etNum1.setTextColor(getResources().getColor(R.color.black));
        }
        if (countPlayer > 1) {
            player2 = players.get(1);
            level.setPoint2(player2.getPoint());
            p2Title.setText(player2.getNickName());
            if (player2.getWinner() > 0) {
                ivStar2.setColorFilter(ContextCompat.getColor(PlayActivity.this, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
                tvStarCount2.setText(Integer.toString(player2.getWinner()));
                tvStarCount2.setTextColor(Color.parseColor("#000000"));
            }
            etNum2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRadioButtonDialog(1);
                }
            });
            etNum2.setTextColor(getResources().getColor(R.color.black));
        }
        if (countPlayer > 2) {
            player3 = players.get(2);
            level.setPoint3(player3.getPoint());
            p3Title.setText(player3.getNickName());
            if (player3.getWinner() > 0) {
                ivStar3.setColorFilter(ContextCompat.getColor(PlayActivity.this, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
                tvStarCount3.setText(Integer.toString(player3.getWinner()));
                tvStarCount3.setTextColor(Color.parseColor("#000000"));
            }
            etNum3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRadioButtonDialog(2);
                }
            });
            etNum3.setTextColor(getResources().getColor(R.color.black));
        }
        if (countPlayer > 3) {
            player4 = players.get(3);
            level.setPoint4(player4.getPoint());
            p4Title.setText(player4.getNickName());
            if (player4.getWinner() > 0) {
                ivStar4.setColorFilter(ContextCompat.getColor(PlayActivity.this, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
                tvStarCount4.setText(Integer.toString(player4.getWinner()));
                tvStarCount4.setTextColor(Color.parseColor("#000000"));
            }
            etNum4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRadioButtonDialog(3);
                }
            });
            etNum4.setTextColor(getResources().getColor(R.color.black));
        }
        if (countPlayer > 4) {
            player5 = players.get(4);
            level.setPoint5(player5.getPoint());
            p5Title.setText(player5.getNickName());
            if (player5.getWinner() > 0) {
                ivStar5.setColorFilter(ContextCompat.getColor(PlayActivity.this, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
                tvStarCount5.setText(Integer.toString(player5.getWinner()));
                tvStarCount5.setTextColor(Color.parseColor("#000000"));
            }
            etNum5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRadioButtonDialog(4);
                }
            });
            etNum5.setTextColor(getResources().getColor(R.color.black));
        }

        // The header row is added first so it sits at position 0, above the saved rounds.
        levels.add(level);
        List<Level> oldLevels = crudLevel.getAllItems(null, idGame, null);
        int oldSize = oldLevels.size();
        if (oldSize > 0) {
            Level lastLevel = oldLevels.get(oldSize - 1);
            // A zero among the last saved round's points means a player had already won, so the
            // screen opens in its ended state with the stored winner.
            if ((lastLevel.getPoint1() != null && lastLevel.getPoint1() == 0)
                    || (lastLevel.getPoint2() != null && lastLevel.getPoint2() == 0)
                    || (lastLevel.getPoint3() != null && lastLevel.getPoint3() == 0)
                    || (lastLevel.getPoint4() != null && lastLevel.getPoint4() == 0)
                    || (lastLevel.getPoint5() != null && lastLevel.getPoint5() == 0)) {
                // The stored winner is kept, so reopening a finished game does not overwrite it.
                winnerId = game.getWinnerId();
                endGame();
            }
            // Players now take the points of the last saved round, while the header row keeps the
            // values copied earlier.
            if (player1 != null) {
                player1.setPoint(lastLevel.getPoint1());
            }
            if (player2 != null) {
                player2.setPoint(lastLevel.getPoint2());
            }
            if (player3 != null) {
                player3.setPoint(lastLevel.getPoint3());
            }
            if (player4 != null) {
                player4.setPoint(lastLevel.getPoint4());
            }
            if (player5 != null) {
                player5.setPoint(lastLevel.getPoint5());
            }
        }

        if (oldLevels.size() > 0) {
            for (Level oldLevel : oldLevels) {
                levels.add(oldLevel);
            }
        }
        // Mode 1 and the callback let each row's button delete that round through removeLevel.
        adapter = new AdapterLevel(levels, getApplicationContext(), 1, new AdapterLevel.BtnClickListener() {
            @Override
            public void onBtnClick(int position) {
                removeLevel(position);
            }
        });
        listView.setAdapter(adapter);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextGame();
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGame();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRow();
            }
        });
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentHome = new Intent(PlayActivity.this, SettingActivity.class);
                startActivity(intentHome);
                finish();
            }
        });
    }

    /**
     * Deletes the round at the given list position from the database and from the list, then sets
     * every present player to the points of the row that is now last. For example, rows header 15,
     * 12, 9 with the 9 row removed set each player back to 12. The adapter is rebuilt and set
     * again instead of being notified.
     */
    public void removeLevel(Integer position) {
        Level selected = levels.get(position);
        crudLevel.delete(selected.getIdLevel());

        levels.remove(selected);
        Level lastLevel = levels.get(levels.size() - 1);

        if (player1 != null) {
            player1.setPoint(lastLevel.getPoint1());
        }
        if (player2 != null) {
            player2.setPoint(lastLevel.getPoint2());
        }
        if (player3 != null) {
            player3.setPoint(lastLevel.getPoint3());
        }
        if (player4 != null) {
            player4.setPoint(lastLevel.getPoint4());
        }
        if (player5 != null) {
            player5.setPoint(lastLevel.getPoint5());
        }

        adapter = new AdapterLevel(levels, getApplicationContext(), 1, new AdapterLevel.BtnClickListener() {
            @Override
            public void onBtnClick(int position) {
                removeLevel(position);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Sets booltFinished to 1 when no player lacks a win, or when k players (1 to 4) still lack
     * one and more than players + k games exist. For example, 4 players with 1 still lacking a win
     * and 6 games give 6 > 5, so the series is over. The method returns the field's current value.
     */
    public int checkBooltFinished() {
        if (notWins.size() == 0) {
            booltFinished = 1;
        } else if (notWins.size() == 1 && games.size() > players.size() + 1) {
            booltFinished = 1;
        } else if (notWins.size() == 2 && games.size() > players.size() + 2) {
            booltFinished = 1;
        } else if (notWins.size() == 3 && games.size() > players.size() + 3) {
            booltFinished = 1;
        } else if (notWins.size() == 4 && games.size() > players.size() + 4) {
            booltFinished = 1;
        }

        return booltFinished;
    }

    public void history() {
        Intent hIntent = new Intent(PlayActivity.this, HistoryActivity.class);
        Bundle hBundle = new Bundle();
        hBundle.putInt("idPlace", game.getIdPlace());
        hIntent.putExtras(hBundle);
        startActivity(hIntent);
        finish();
    }

    /**
     * Shows the point picker for seat index 0 to 4, writes the chosen change into that seat's
     * field and closes. Falling gives +5 and leaves levelChanged alone, each downN gives -N and
     * sets levelChanged to 1, and an unmatched id writes 0.
     */
    private void showRadioButtonDialog(int idPlayer) {
        Dialog dialog = new Dialog(this);        // Create custom dialog object
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_point);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radio_group);


        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Player player = players.get(idPlayer);
                int number = 0;
                switch (checkedId) {
                    case R.id.fallen:
                        number = 5;
                        break;
                    case R.id.down1:
                        number = -1;
                        levelChanged = 1;
                        break;
                    case R.id.down2:
                        number = -2;
                        levelChanged = 1;
                        break;
                    case R.id.down3:
                        number = -3;
                        levelChanged = 1;
                        break;
                    case R.id.down4:
                        number = -4;
                        levelChanged = 1;
                        break;
                    case R.id.down5:
                        number = -5;
                        levelChanged = 1;
                        break;
                }

                // A positive value gets a leading plus, so 5 becomes "+5"; Integer.valueOf in
                // addRow accepts that sign.
                String numberStr = Integer.toString(number);
                if (number > 0) {
                    numberStr = "+" + numberStr;
                } else if (number == 0) {
                    numberStr = Integer.toString(number);
                }

                switch (idPlayer) {
                    case 0:
                        etNum1.setText(numberStr);
                        break;
                    case 1:
                        etNum2.setText(numberStr);
                        break;
                    case 2:
                        etNum3.setText(numberStr);
                        break;
                    case 3:
                        etNum4.setText(numberStr);
                        break;
                    case 4:
                        etNum5.setText(numberStr);
                        break;
                }

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Checks and saves one round from the five fields, each of which must hold an integer string
     * or Integer.valueOf throws. The negative entries of present players must add up to exactly
     * -5, and at least two of the five fields must differ from "0"; otherwise a toast is shown and
     * nothing is saved. For example, -3, -2 and +5 give a total of -5 and three changed fields, so
     * the round is accepted.
     */
    public void addRow() {
        if (levelChanged == 1) {
            Level level = new Level();
            level.setIdGame(idGame);
            level.setGame(game);

            Integer totalPoint = 0;
            Integer changed = 0;
            // changed counts all five fields, including those of empty seats.
            if (!etNum1.getText().toString().equals("0")) {
                changed++;
            }
            if (!etNum2.getText().toString().equals("0")) {
                changed++;
            }
            if (!etNum3.getText().toString().equals("0")) {
                changed++;
            }
            if (!etNum4.getText().toString().equals("0")) {
                changed++;
            }
            if (!etNum5.getText().toString().equals("0")) {
                changed++;
            }
            Integer n1 = Integer.valueOf(etNum1.getText().toString());
            Integer n2 = Integer.valueOf(etNum2.getText().toString());
            Integer n3 = Integer.valueOf(etNum3.getText().toString());
            Integer n4 = Integer.valueOf(etNum4.getText().toString());
            Integer n5 = Integer.valueOf(etNum5.getText().toString());

            if (player1 != null && n1 < 0) {
                totalPoint = totalPoint + Integer.valueOf(etNum1.getText().toString());
            }
            if (player2 != null && n2 < 0) {
                totalPoint = totalPoint + Integer.valueOf(etNum2.getText().toString());
            }
            if (player3 != null && n3 < 0) {
                totalPoint = (totalPoint + Integer.valueOf(etNum3.getText().toString()));
            }
            if (player4 != null && n4 < 0) {
                totalPoint = totalPoint + Integer.valueOf(etNum4.getText().toString());
            }
            if (player5 != null && n5 < 0) {
                totalPoint = totalPoint + Integer.valueOf(etNum5.getText().toString());
            }

            if (totalPoint != -5) {
                Toast.makeText(PlayActivity.this, "Үнэн зөв бөглөнө үү!", Toast.LENGTH_SHORT).show();
            } else if (changed < 2) {
                Toast.makeText(PlayActivity.this, "Гүйцэд бөглөнө үү!", Toast.LENGTH_SHORT).show();
            } else {
                // Each present player gets their entry through modifyPoint, and the resulting
                // point is stored in the new row.
                if (player1 != null) {
                    player1.modifyPoint(n1);
                    level.setPoint1(player1.getPoint());
                }
                if (player2 != null) {
                    player2.modifyPoint(n2);
                    level.setPoint2(player2.getPoint());
                }
                if (player3 != null) {
                    player3.modifyPoint(n3);
                    level.setPoint3(player3.getPoint());
                }
                if (player4 != null) {
                    player4.modifyPoint(n4);
                    level.setPoint4(player4.getPoint());
                }
                if (player5 != null) {
                    player5.modifyPoint(n5);
                    level.setPoint5(player5.getPoint());
                }

                // insert returns the new row's id, which is stored back so removeLevel can delete
                // this row later.
                Integer idLevel = crudLevel.insert(level).intValue();
                level.setIdLevel(idLevel);

                levels.add(level);
                adapter.notifyDataSetChanged();

                // When more than one player reaches zero, the last of them in seat order becomes
                // the winner.
                if (player1 != null && player1.getPoint() == 0) {
                    winnerId = player1.getIdPlayer();
                }
                if (player2 != null && player2.getPoint() == 0) {
                    winnerId = player2.getIdPlayer();
                }
                if (player3 != null && player3.getPoint() == 0) {
                    winnerId = player3.getIdPlayer();
                }
                if (player4 != null && player4.getPoint() == 0) {
                    winnerId = player4.getIdPlayer();
                }
                if (player5 != null && player5.getPoint() == 0) {
                    winnerId = player5.getIdPlayer();
                }

                if (winnerId > 0) {
                    crudPlayer.updateWinner(winnerId);
                    endGame();
                }

                // The fields go back to "0" and levelChanged to 0, so saving another row first
                // needs a new minus choice in the dialog.
                etNum1.setText("0");
                etNum2.setText("0");
                etNum3.setText("0");
                etNum4.setText("0");
                etNum5.setText("0");

                levelChanged = 0;
            }
        }
    }

    /**
     * Marks the game ended with winnerId and saves it, then replaces the point controls with the
     * next and finish buttons. It drops the winner from notWins and checks again whether the
     * series is over; if it is, the next button leads to the history and the finish button is
     * hidden.
     */
    public void endGame() {
        game.setIsEnd(1);
        game.setWinnerId(winnerId);
        crudGame.updateItem(game);

        glController.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        btnFinish.setVisibility(View.VISIBLE);

        // games already holds this game from the load; adding it once more counts the game that
        // would follow, as the check on entry counts the game just opened, so the round's end shows
        // here and not on a new, empty game.
        games.add(game);
        // Only the winner's entry is dropped, so notWins shrinks only when the winner had no
        // earlier win.
        for (int i = 0; i < notWins.size(); i++) {
            if (notWins.get(i).getIdPlayer() == winnerId) {
                notWins.remove(i);
            }
        }

        checkBooltFinished();
        if (booltFinished == 1) {
            btnNext.setText("Дууслаа!. Оноогоо харцгаая");
            btnFinish.setVisibility(View.GONE);
        }
    }

    /**
     * Before the series is over, this saves a new game of the same place with the same settings
     * and reopens this screen on it. After the series is over, it marks this game ended and opens
     * the place's history. Both paths finish this activity.
     */
    public void nextGame() {
        if (booltFinished == 0) {
            Game newGame = new Game();
            newGame.setIdPlace(game.getIdPlace());
            newGame.setStartPoint(game.getStartPoint());
            newGame.setOchkov(game.getOchkov());
            newGame.setBoolt(game.getBoolt());

            Integer idNewGame = crudGame.insert(newGame).intValue();
            newGame.setIdGame(idNewGame);

            Intent intent = new Intent(PlayActivity.this, PlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("idGame", idNewGame);
            intent.putExtras(bundle);

            startActivity(intent);
            finish();
        } else {
            game.setIsEnd(1);
            crudGame.updateItem(game);

            Intent intent = new Intent(PlayActivity.this, HistoryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("idPlace", game.getIdPlace());
            intent.putExtras(bundle);

            startActivity(intent);
            finish();
        }
    }

    /**
     * Binds the views and creates the lists, the header row and the database helpers. levelChanged
     * starts at 1, so the first row can be saved without a prior minus choice, though addRow still
     * requires the -5 total.
     */
    public void init() {
        listView = (ListView) findViewById(R.id.rows);
        listView.setDivider(null);
        btnNext = (TextView) findViewById(R.id.btnNext);
        btnFinish = (TextView) findViewById(R.id.btnFinish);
        btnAdd = (ImageView) findViewById(R.id.btnAdd);
        btnHome = (ImageView) findViewById(R.id.back);
        tvHeaderTitle = (TextView) findViewById(R.id.headerTitle);
        glController = (GridLayout) findViewById(R.id.controller);

        // The next and finish buttons stay hidden until endGame shows them.
        btnNext.setVisibility(View.GONE);
        btnFinish.setVisibility(View.GONE);
        p1Title = (TextView) findViewById(R.id.player1Title);
        p2Title = (TextView) findViewById(R.id.player2Title);
        p3Title = (TextView) findViewById(R.id.player3Title);
        p4Title = (TextView) findViewById(R.id.player4Title);
        p5Title = (TextView) findViewById(R.id.player5Title);
        etNum1 = (EditText) findViewById(R.id.num1);
        etNum2 = (EditText) findViewById(R.id.num2);
        etNum3 = (EditText) findViewById(R.id.num3);
        etNum4 = (EditText) findViewById(R.id.num4);
        etNum5 = (EditText) findViewById(R.id.num5);
        ivStar1 = (ImageView) findViewById(R.id.star1);
        ivStar2 = (ImageView) findViewById(R.id.star2);
        ivStar3 = (ImageView) findViewById(R.id.star3);
        ivStar4 = (ImageView) findViewById(R.id.star4);
        ivStar5 = (ImageView) findViewById(R.id.star5);
        tvStarCount1 = (TextView) findViewById(R.id.starCount1);
        tvStarCount2 = (TextView) findViewById(R.id.starCount2);
        tvStarCount3 = (TextView) findViewById(R.id.starCount3);
        tvStarCount4 = (TextView) findViewById(R.id.starCount4);
        tvStarCount5 = (TextView) findViewById(R.id.starCount5);

        games = new ArrayList<Game>();
        levels = new ArrayList<Level>();
        level = new Level();

        crudPlayer = new CrudPlayer(this);
        crudPlace = new CrudPlace(this);
        crudGame = new CrudGame(this);
        crudLevel = new CrudLevel(this);

        levelChanged = 1;
        winnerId = 0;
        booltFinished = 0;
    }

    /**
     * Ends play from the finish button by marking this game ended, with no winner set here, and
     * opening the place's history.
     */
    public void finishGame() {
        game.setIsEnd(1);
        crudGame.updateItem(game);

        history();
    }
}
