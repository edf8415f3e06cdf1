/*
 * Start screen that syncs articles, offers to resume a game and routes to the other screens. When
 * the network check passes, downloadArticle posts to the article endpoint through the AppSingleton
 * queue. saveArticles then parses the reply into downloadedArticle and saveToDatabase inserts each
 * item, with the banner shown after that processing. Offline, the banner is shown at once.
 * Meanwhile onCreate asks about the first game returned by getAllItems(null, null, "1", 0), either
 * resuming it in PlayActivity or marking it ended.
 */
package mn.muushig.muushig;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import mn.muushig.muushig.database.CrudArticle;
import mn.muushig.muushig.database.CrudGame;
import mn.muushig.muushig.model.Article;
import mn.muushig.muushig.model.Game;
import mn.muushig.muushig.utils.Setting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    TextView btnBegin, btnHistory, btnNews;

    CrudGame crudGame;
    Game game;
    /**
     * saveArticles fills this from one download and saveToDatabase reads it; onCreate creates it
     * fresh each time.
     */
    List<Article> downloadedArticle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        downloadedArticle = new ArrayList<Article>();
        if(Functions.isNetworkConnected(this))
            downloadArticle();
        else
            Functions.showBanner(this);
        btnBegin = (TextView)findViewById(R.id.btnBegin);
        btnHistory = (TextView)findViewById(R.id.btnHistory);
        btnNews = (TextView)findViewById(R.id.btnNews);
        crudGame = new CrudGame(this);
        // Only the first returned game is offered, even if the query returns several.
        List<Game> gameResult = crudGame.getAllItems(null,null,"1",0);
        if(gameResult.size() > 0){
            game = gameResult.get(0);
            // The dialog opens while the download may still be pending. Volley delivers the
            // response on the main thread, so saving and the banner can happen before or after the
            // user answers.
            new AlertDialog.Builder(this)
              .setMessage("Тоглож байснаа үргэжлүүлэх үү?")
              .setPositiveButton("Тийм", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {

                    goToGame(game);
                   }
              }).setNegativeButton("Үгүй", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining sets isEnd to 1 and writes it back through updateItem, leaving the
                    // user on this screen.
                    game.setIsEnd(1);
                    crudGame.updateItem(game);
                }
            }).show();
        }
        // Begin and History finish this screen after starting the next one. News does not, so back
        // from ArticleActivity returns here.
        btnBegin.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v){

                Intent intentBegin = new Intent(MainActivity.this,SettingActivity.class);
                startActivity(intentBegin);
                finish();
            }
        });

        btnHistory.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v){

                Intent intentBegin = new Intent(MainActivity.this,PlaceListActivity.class);
                startActivity(intentBegin);
                finish();
            }
        });

        btnNews.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v){

                Intent intentBegin = new Intent(MainActivity.this,ArticleActivity.class);
                startActivity(intentBegin);
            }
        });
    }
    /**
     * Passes the game id as "idGame". Finishing here means back from PlayActivity does not reopen
     * this start screen.
     */
    public void goToGame(Game game){
        Intent i = new Intent(this, PlayActivity.class);
        Bundle b = new Bundle();
        b.putInt("idGame", game.getIdGame());
        i.putExtras(b);
        startActivity(i);
        finish();
    }
    private void downloadArticle() {
        String REQUEST_TAG = "mn.muushig.muushig.downloadArticles";
        String url = Setting.domainName + "/index.php?view=article&type=json";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Only a "success" status leads to saving. Other statuses and JSON
                            // that fails to parse end here without saving or showing the banner.
                            if (status.equals("success")) {
                                JSONArray items = jsonObject.getJSONArray("article");
                                saveArticles(items);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error only shows a short toast; no articles are
                        // saved and the banner is not shown on this path.
                        Toast.makeText(MainActivity.this,"Интернэт алдаа!",Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }
                });
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest,REQUEST_TAG);
    }
    private void saveArticles(final JSONArray items) {

        // Each item is parsed in its own try, so one malformed article is logged and skipped while
        // the rest are still kept.
        for(int i =0; i< items.length(); i++) {
            try {
                JSONObject newsObject = items.getJSONObject(i);
                Article newsItem = new Article();
                newsItem.setIdArticle(newsObject.getInt("id_article"));
                // replaceAll empties only a whole null value, so "nullable" stays as it is.
                newsItem.setTitle(newsObject.getString("title").replaceAll("^null$", ""));
                newsItem.setIntro(newsObject.getString("intro").replaceAll("^null$", ""));
                newsItem.setBody(newsObject.getString("body").replaceAll("^null$", ""));
                newsItem.setYoutubeId(newsObject.getString("youtube_id").replaceAll("^null$", ""));
                newsItem.setDateCreated(newsObject.getString("date_created").replaceAll("^null$", ""));
                // For numeric fields a null value becomes "0" before parsing; an item whose value
                // is still not a number is skipped like one that does not parse.
                newsItem.setIdFiles(Integer.parseInt(newsObject.getString("id_files").replaceAll("^null$", "0")));
                newsItem.setIdFeatured(Integer.parseInt(newsObject.getString("id_featured").replaceAll("^null$", "0")));
                newsItem.setViewed(Integer.parseInt(newsObject.getString("viewed").replaceAll("^null$", "0")));
                newsItem.setImageUrl(newsObject.getString("image_url").replaceAll("^null$", ""));
                downloadedArticle.add(newsItem);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Both branches end in showBanner, since saveToDatabase shows it after inserting.
        if(downloadedArticle.size() > 0)
            saveToDatabase();
        else
            Functions.showBanner(this);
    }

    private void saveToDatabase(){
        CrudArticle crudArticle = new CrudArticle(this);
        for(Article item : downloadedArticle) {
            // A failed insert is logged and the loop moves on to the next article.
            try {
                crudArticle.insert(item);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        Functions.showBanner(this);
    }
}
