/*
 * Shows a list of articles: it downloads them from the server when a network is reported, and
 * otherwise reads them from the local database. `onCreate` draws the banner, attaches an empty
 * adapter and then chooses between the two paths. A download goes through `saveArticles` and
 * `saveToDatabase` and ends in `displayDataItems`, so the list on screen is always read back from
 * the database and not from the response itself. Tapping a row passes that article's id to
 * `ArticleDetailActivity`, and the back image opens `MainActivity`.
 */
package mn.muushig.muushig;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import mn.muushig.muushig.adapter.AdapterArticle;
import mn.muushig.muushig.database.CrudArticle;
import mn.muushig.muushig.model.Article;
import mn.muushig.muushig.utils.Setting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    AlertDialog.Builder builder;
    ImageView btnBack;
    ListView listView;
    Article banner;

    AdapterArticle adapterArticle;

    /**
     * The list the current adapter draws from, and the one `onItemClick` indexes by position, so
     * it must be replaced together with the adapter.
     */
    List<Article> articleList;
    /**
     * Collects the items parsed from a response before they are written to the database in a
     * single pass.
     */
    List<Article> downloadedArticle;

    CrudArticle crudArticle;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        crudArticle = new CrudArticle(this);
        listView = (ListView) findViewById(R.id.rows);
        btnBack = (ImageView) findViewById(R.id.back);

        // The banner is read from stored articles, so it shows whatever the database held before
        // this screen's download.
        Functions.showBanner(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Уншиж байна...");
        pDialog.setCancelable(false);
        builder = new AlertDialog.Builder(this);

        articleList = new ArrayList<>();
        downloadedArticle = new ArrayList<>();

        adapterArticle = new AdapterArticle(articleList, this, this);
        listView.setAdapter(adapterArticle);
        listView.setOnItemClickListener(this);

        btnBack.setOnClickListener(this);

        // When online, stored rows appear only after a download has saved at least one item;
        // offline, they are loaded at once.
        if(Functions.isNetworkConnected(this)){
            downloadArticle();
        }else{
            displayDataItems();
        }
    }

    public void displayDataItems(){
        // This empties the list held by the previous adapter, then the field and adapter are both
        // replaced with the fresh database result, so the positions in `onItemClick` match what is
        // drawn.
        articleList.clear();
        articleList = crudArticle.getAllItems(null, null, null);
        adapterArticle = new AdapterArticle(articleList, this, this);
        listView.setAdapter(adapterArticle);

    }

    private void downloadArticle(){
        String REQUEST_TAG = "mn.muushig.muushig.downloadArticles";

        // A POST with no body parameters; the detail screen uses the same endpoint with an extra
        // `type2=detail` query value.
        String url = Setting.domainName +"/index.php?view=article&type=json";
        showProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden first, so it closes whatever the status is and even
                        // if the body is not valid JSON.
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // A status other than "failed" or "success" leaves the list as it is,
                            // with no message.
                            if(status.equals("failed")){
                                displayAlert("Мэдээний алдаа!");
                            }else if(status.equals("success")){
                                JSONArray items = jsonObject.getJSONArray("article");
                                saveArticles(items);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ArticleActivity.this, "Интернэт алдаа!", Toast.LENGTH_SHORT).show();
                        hideProgressDialog();
                        error.printStackTrace();
                    }
                }
        );
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, REQUEST_TAG);
    }

    private void saveArticles(JSONArray items){
        // Each item has its own try block, so a bad item is skipped and the others are kept. For
        // example, with three items where the second has "viewed":"abc", `parseInt` throws for
        // that one and two articles are saved.
        for (int i = 0; i < items.length(); i++) {
            try {
                JSONObject newsObject = items.getJSONObject(i);
                Article newsItem = new Article();

                newsItem.setIdArticle(newsObject.getInt("id_article"));
                // replaceAll empties only a whole JSON null, so "nullable" stays as it is.
                newsItem.setTitle(newsObject.getString("title").replaceAll("^null$", ""));
                newsItem.setIntro(newsObject.getString("intro").replaceAll("^null$", ""));
                newsItem.setBody(newsObject.getString("body").replaceAll("^null$", ""));
                newsItem.setYoutubeId(newsObject.getString("youtube_id").replaceAll("^null$", ""));
                newsItem.setDateCreated(newsObject.getString("date_created").replaceAll("^null$", ""));
                // Numeric fields arrive as strings, and a null becomes "0" before parsing; an item
                // with a non-numeric value is skipped like one that does not parse.
                newsItem.setIdFiles(Integer.parseInt(newsObject.getString("id_files").replaceAll("^null$", "0")));
                newsItem.setIdFeatured(Integer.parseInt(newsObject.getString("id_featured").replaceAll("^null$", "0")));
                newsItem.setViewed(Integer.parseInt(newsObject.getString("viewed").replaceAll("^null$", "0")));
                newsItem.setImageUrl(newsObject.getString("image_url").replaceAll("^null$", ""));

                downloadedArticle.add(newsItem);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // When no item parsed, nothing is written and the list is not reloaded.
        if(downloadedArticle.size() > 0){
            saveToDatabase();
        }
    }

    private void saveToDatabase(){
        for(Article item : downloadedArticle) {
            try {
                // A failed insert is logged and the loop goes on with the next item instead of
                // dropping the rest.
                crudArticle.insert(item);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        // Reloading from the database shows every stored row in the order `getAllItems` returns,
        // not only the ones just downloaded.
        displayDataItems();
    }

    public void displayAlert(String message){
        builder.setMessage(message);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void showProgressDialog()
    {
        // The check stops a second `show()` if a download starts while the dialog is already up.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    public void hideProgressDialog()
    {
        if (pDialog.isShowing()) {
            pDialog.hide();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back) {
            // Starts `MainActivity` as a new screen rather than finishing this one.
            Intent bIntent = new Intent(this, MainActivity.class);
            startActivity(bIntent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Getting detail from clicked item
        Article clicked = articleList.get(position);
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        Bundle bundle = new Bundle();
        // The key "idArticle" is the one `ArticleDetailActivity` reads from its extras.
        bundle.putInt("idArticle", clicked.getIdArticle());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
