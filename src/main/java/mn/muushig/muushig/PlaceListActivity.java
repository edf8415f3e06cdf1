/*
 * Lists stored places and lets the user open or delete one. AdapterPlace gets this activity as its
 * click listener, so both the back image and each row's delete view arrive in onClick, told apart
 * by view id. A row tap goes to onItemClick, which opens HistoryActivity with the place's
 * "idPlace". Deleting removes the place, then each of its games and each game's levels, and
 * finally drops it from the list and the adapter.
 */
package mn.muushig.muushig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mn.muushig.muushig.adapter.AdapterPlace;
import mn.muushig.muushig.database.CrudGame;
import mn.muushig.muushig.database.CrudLevel;
import mn.muushig.muushig.database.CrudPlace;
import mn.muushig.muushig.model.Game;
import mn.muushig.muushig.model.Level;
import mn.muushig.muushig.model.Place;
import mn.muushig.muushig.model.Player;

public class PlaceListActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    AdapterPlace adapterPlace;
    CrudPlace crudPlace;
    List<Place> placeList;
    ListView listView;
    ImageView btnBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_list);
        Functions.showBanner(this);
        crudPlace = new CrudPlace(this);
        listView = (ListView)findViewById(R.id.rows);
        btnBack = (ImageView)findViewById(R.id.back);
        placeList = new ArrayList<Place>();
        placeList = crudPlace.getAllItems(null, null, null);
        adapterPlace = new AdapterPlace(placeList, this, this);
        listView.setAdapter(adapterPlace);
        listView.setOnItemClickListener(this);
        btnBack.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        if(v.getId() == R.id.back){
            // Back starts MainActivity without finishing this screen.
            Intent bIntent = new Intent(this, MainActivity.class);
            startActivity(bIntent);
        } else if(v.getId() == R.id.delete){
            // The adapter must tag each delete view with its row position under R.id.key_position.
            // That position indexes placeList, so it has to match the list's current order.
            int position = (Integer)v.getTag(R.id.key_position);
            delete(placeList.get(position));
        }
    }
    private void delete(Place place){
        crudPlace.delete(place.getIdPlace());
        List<Player> playerList = new ArrayList<Player>();
        List<Game> gameList = new ArrayList<Game>();
        CrudGame crudGame = new CrudGame(this);
        CrudLevel crudLevel = new CrudLevel(this);
        // Games are looked up by the place id, not through the deleted place row, so they are
        // still found after the place is removed. Each game's levels are likewise found by game id
        // after the game row is gone.
        List<Game> games = crudGame.getAllItems(null,place.getIdPlace(),null,null);
        if(games.size() > 0){
            for(Game g : games){
                crudGame.delete(g.getIdGame().toString(), null);
                List<Level> levels = crudLevel.getAllItems(null,g.getIdGame(),null);
                if(levels.size() > 0) {
                    for (Level l : levels) {
                        crudLevel.delete(l.getIdLevel());
                    }
                }
            }
        }
        placeList.remove(place);
        adapterPlace.remove(place);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // The id passed here is the one HistoryActivity reads to load the place's games, players
        // and levels.
        Place clicked = placeList.get(position);
        Intent intent = new Intent(this, HistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("idPlace", clicked.getIdPlace());
        intent.putExtras(bundle);
        startActivity(intent);


    }


}
