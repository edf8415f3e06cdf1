/*
 * Builds a read-only summary screen for one place, whose id arrives as the "idPlace" intent extra.
 * onCreate loads the place, its games and its players through the Crud helpers, then hides the
 * columns of absent players. It fetches the last levels of the place's games and folds each level
 * into totals kept on the Player objects. Each total is split into Ochkov and Boolt points and
 * priced by the rate of the level's game, then formatted into the header columns, while
 * AdapterLevel lists the same levels below. The back image returns to PlaceListActivity and closes
 * this screen.
 */
package mn.muushig.muushig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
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

public class HistoryActivity extends AppCompatActivity {

    ImageView btHome;
    ListView listView;
    AdapterLevel adapterLevel;
    CrudPlace crudPlace;
    List<Level> levels;
    List<Player> players;
    List<Game> games;
    CrudGame crudGame;
    CrudLevel crudLevel;
    CrudPlayer crudPlayer;
    Bundle b;
    Integer idPlace;
    Place place;
    /**
     * These hold players.get(0) to get(4). The level loops add into these same instances, so the
     * shown totals are whatever the Player accumulators hold after every level of this place is
     * applied.
     */
    Player player1, player2, player3, player4, player5;
    /**
     * There are five views per player column. pTitleN shows the nickname, pN the name, pointN the
     * Ochkov points, pointBN the Boolt points and amountN the formatted amount; column N matches
     * players.get(N-1).
     */
    TextView tvHeaderTitle, pTitle1, pTitle2, pTitle3, pTitle4, pTitle5, point1, point2, point3, point4, point5,
    amount1, amount2, amount3, amount4, amount5, p1, p2, p3, p4, p5, pointB1, pointB2, pointB3, pointB4, pointB5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Groups digits by thousands with no decimals, so an amount of 1234567 shows as
        // "1,234,567" and -300 as "-300".
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        Functions.showBanner(this);
        tvHeaderTitle = (TextView)findViewById(R.id.headerTitle);
        listView = (ListView)findViewById(R.id.rows);
        listView.setDivider(null);
        pTitle1 = (TextView)findViewById(R.id.player1Title);
        pTitle2 = (TextView)findViewById(R.id.player2Title);
        pTitle3 = (TextView)findViewById(R.id.player3Title);
        pTitle4 = (TextView)findViewById(R.id.player4Title);
        pTitle5 = (TextView)findViewById(R.id.player5Title);
        p1 = (TextView)findViewById(R.id.p1);
        p2 = (TextView)findViewById(R.id.p2);
        p3 = (TextView)findViewById(R.id.p3);
        p4 = (TextView)findViewById(R.id.p4);
        p5 = (TextView)findViewById(R.id.p5);
        point1 = (TextView)findViewById(R.id.point1);
        point2 = (TextView)findViewById(R.id.point2);
        point3 = (TextView)findViewById(R.id.point3);
        point4 = (TextView)findViewById(R.id.point4);
        point5 = (TextView)findViewById(R.id.point5);
        pointB1 = (TextView)findViewById(R.id.pointB1);
        pointB2 = (TextView)findViewById(R.id.pointB2);
        pointB3 = (TextView)findViewById(R.id.pointB3);
        pointB4 = (TextView)findViewById(R.id.pointB4);
        pointB5 = (TextView)findViewById(R.id.pointB5);
        amount1 = (TextView)findViewById(R.id.amount1);
        amount2 = (TextView)findViewById(R.id.amount2);
        amount3 = (TextView)findViewById(R.id.amount3);
        amount4 = (TextView)findViewById(R.id.amount4);
        amount5 = (TextView)findViewById(R.id.amount5);
        btHome = (ImageView)findViewById(R.id.back);
        // PlaceListActivity puts the id under this key. It is read as an int and reused for the
        // place, game and player lookups below.
        b = getIntent().getExtras();
        idPlace = b.getInt("idPlace");
        games = new ArrayList<Game>();
        levels = new ArrayList<Level>();
        crudPlace = new CrudPlace(this);
        crudGame = new CrudGame(this);
        crudLevel = new CrudLevel(this);
        crudPlayer = new CrudPlayer(this);
        place = crudPlace.getItem(idPlace);
        games = crudGame.getAllItems(null, idPlace, null, null);
        players = crudPlayer.getAllItems(null, idPlace ,null);
        tvHeaderTitle.setText(place.getTitle());
        int countPlayers = players.size();
        // The switch hides unused columns by count: 2 players hides columns 3 to 5, 3 hides 4 and
        // 5, 4 hides 5. Any other count, including 0, 1 or 5, leaves all five columns visible.
        // Only the name, point and amount views are hidden; the pTitle views are left as they are.
        switch (countPlayers) {
            case 2:
                p3.setVisibility(View.GONE);
                p4.setVisibility(View.GONE);
                p5.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                point5.setVisibility(View.GONE);
                pointB3.setVisibility(View.GONE);
                pointB4.setVisibility(View.GONE);
                pointB5.setVisibility(View.GONE);
                amount3.setVisibility(View.GONE);
                amount4.setVisibility(View.GONE);
                amount5.setVisibility(View.GONE);
                break;
            case 3:
                p4.setVisibility(View.GONE);
                p5.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                point5.setVisibility(View.GONE);
                pointB4.setVisibility(View.GONE);
                pointB5.setVisibility(View.GONE);
                amount4.setVisibility(View.GONE);
                amount5.setVisibility(View.GONE);
                break;
            case 4:
                p5.setVisibility(View.GONE);
                point5.setVisibility(View.GONE);
                pointB5.setVisibility(View.GONE);
                amount5.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // levels is filled only when the place has games; with no games it stays empty, and only
        // the players' names are shown.
        if(games.size()>0){
            int countGames = games.size();
            // Game ids are turned into strings for getLastLevels, so games with ids 4 and 7 give
            // {"4", "7"}. The result replaces the empty levels list.
            String[] gameIds = new String[countGames];
            for (int i = 0; i < countGames; i++){
                gameIds[i] = games.get(i).getIdGame().toString();
            }
            levels = crudLevel.getLastLevels(gameIds);

        }

        // In player 1's column, each level adds one signed score for this player into the Player
        // accumulators.
        if(countPlayers > 0){
            player1 = players.get(0);
            pTitle1.setText(players.get(0).getNickName());
            p1.setText(players.get(0).getName());
            for(Level level : levels){
                int amount, points;
                Game game = level.getGame();
                // The rate per point comes from the level's game: a null or 0 isBoolt flag selects
                // getOchkov(), and any other value selects getBoolt().
                if(game.getIsBoolt() == null || game.getIsBoolt() == 0){
                    amount = game.getOchkov();
                }else{
                    amount = game.getBoolt();
                }

                // A zero point1 credits the level's getTotalPoint(), and any other value is
                // subtracted. Example: totalPoint 5 and point1 0 in a game with isBoolt 0 and
                // ochkov 100 give points 5 and add 500 to the amount; point1 3 gives points -3 and
                // -300.
                if(level.getPoint1() == 0){
                    points = level.getTotalPoint();
                }
                else{
                    points = level.getPoint1() * -1;
                }

                // Only an isBoolt of exactly 1 feeds the Boolt total and 0 feeds the Ochkov total,
                // while totalPoint receives the points of every level.
                if(game.getIsBoolt() == 1){
                    player1.totalPointBoolt(points);
                }else{
                    player1.totalPointOchkov(points);
                }
                player1.totalPoint(points);
                // amount holds the rate chosen above, so the running amount grows by the signed
                // points times that rate, in int arithmetic.
                player1.totalAmount(points*amount);
            }
            // The three views are filled only when getTotalPoint() is non-null; otherwise they
            // keep the text set in the layout.
            if(player1.getTotalPoint() != null) {
                point1.setText(player1.getTotalPointOchkov().toString());
                pointB1.setText(player1.getTotalPointBoolt().toString());
                amount1.setText(formatter.format(player1.getTotalAmount()).toString());
            }
        }

        // This is the same computation as for player 1, reading getPoint2() for column 2.
        if(countPlayers > 1){
            player2 = players.get(1);
            pTitle2.setText(players.get(1).getNickName());
            p2.setText(players.get(1).getName());
            for(Level level : levels){
                int amount, points;
                Game game = level.getGame();
                if(game.getIsBoolt() == null || game.getIsBoolt() == 0){
                    amount = game.getOchkov();
                }else{
                    amount = game.getBoolt();
                }

                if(level.getPoint2() == 0){
                    points = level.getTotalPoint();
                }
                else{
                    points = level.getPoint2() * -1;
                }

                if(game.getIsBoolt() == 1){
                    player2.totalPointBoolt(points);
                }else{
                    player2.totalPointOchkov(points);
                }
                player2.totalPoint(points);
                player2.totalAmount(points*amount);
            }
            if(player2.getTotalPoint() != null) {
                point2.setText(player2.getTotalPointOchkov().toString());
                pointB2.setText(player2.getTotalPointBoolt().toString());
                amount2.setText(formatter.format(player2.getTotalAmount()).toString());
            }
        }

        // This is the same computation as for player 1, reading getPoint3() for column 3.
        if(countPlayers > 2){
            player3 = players.get(2);
            pTitle3.setText(players.get(2).getNickName());
            p3.setText(players.get(2).getName());
            for(Level level : levels){
                int amount, points;
                Game game = level.getGame();
                if(game.getIsBoolt() == null || game.getIsBoolt() == 0){
                    amount = game.getOchkov();
                }else{
                    amount = game.getBoolt();
                }

                if(level.getPoint3() == 0){
                    points = level.getTotalPoint();
                }
                else{
                    points = level.getPoint3() * -1;
                }

                if(game.getIsBoolt() == 1){
                    player3.totalPointBoolt(points);
                }else{
                    player3.totalPointOchkov(points);
                }
                player3.totalPoint(points);
                player3.totalAmount(points*amount);
            }
            if(player3.getTotalPoint() != null) {
                point3.setText(player3.getTotalPointOchkov().toString());
                pointB3.setText(player3.getTotalPointBoolt().toString());
                amount3.setText(formatter.format(player3.getTotalAmount()).toString());
            }
        }

        // This is the same computation as for player 1, reading getPoint4() for column 4.
        if(countPlayers > 3){
            player4 = players.get(3);
            pTitle4.setText(players.get(3).getNickName());
            p4.setText(players.get(3).getName());
            for(Level level : levels){
                int amount, points;
                Game game = level.getGame();
                if(game.getIsBoolt() == null || game.getIsBoolt() == 0){
                    amount = game.getOchkov();
                }else{
                    amount = game.getBoolt();
                }

                if(level.getPoint4() == 0){
                    points = level.getTotalPoint();
                }
                else{
                    points = level.getPoint4() * -1;
                }

                if(game.getIsBoolt() == 1){
                    player4.totalPointBoolt(points);
                }else{
                    player4.totalPointOchkov(points);
                }
                player4.totalPoint(points);
                player4.totalAmount(points*amount);
            }
            if(player4.getTotalPoint() != null) {
                point4.setText(player4.getTotalPointOchkov().toString());
                pointB4.setText(player4.getTotalPointBoolt().toString());
                amount4.setText(formatter.format(player4.getTotalAmount()).toString());
            }
        }

        // This is the same computation as for player 1, reading getPoint5() for column 5; players
        // past the fifth are never shown.
        if(countPlayers > 4){
            player5 = players.get(4);
            pTitle5.setText(players.get(4).getNickName());
            p5.setText(players.get(4).getName());
            for(Level level : levels){
                int amount, points;
                Game game = level.getGame();
                if(game.getIsBoolt() == null || game.getIsBoolt() == 0){
                    amount = game.getOchkov();
                }else{
                    amount = game.getBoolt();
                }

                if(level.getPoint5() == 0){
                    points = level.getTotalPoint();
                }
                else{
                    points = level.getPoint5() * -1;
                }

                if(game.getIsBoolt() == 1){
                    player5.totalPointBoolt(points);
                }else{
                    player5.totalPointOchkov(points);
                }
                player5.totalPoint(points);
                player5.totalAmount(points*amount);
            }
            if(player5.getTotalPoint() != null) {
                point5.setText(player5.getTotalPointOchkov().toString());
                pointB5.setText(player5.getTotalPointBoolt().toString());
                amount5.setText(formatter.format(player5.getTotalAmount()).toString());
            }
        }



        // Writes each level's point1 to the debug log under the tag "level_id"; nothing on screen
        // depends on it.
        for (int i = 0; i < levels.size(); i++) {
            Level cLevel = levels.get(i);
            Log.d("level_id", cLevel.getPoint1()+"");
        }

        // The list rows come from the same levels list the totals were built from, so each row
        // shown below is a level counted above.
        adapterLevel = new AdapterLevel(levels,this,0,null);
        listView.setAdapter(adapterLevel);

        btHome.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v){

                // Back opens a new PlaceListActivity and finishes this one, so the system back key
                // does not return to this history.
                Intent hIntent = new Intent(HistoryActivity.this,PlaceListActivity.class);
                startActivity(hIntent);
                finish();
            }
        });

    }
}
