/*
 * Shows one article, whose id arrives in the launching intent. When a network is reported, it
 * first POSTs the id to the server, writes the returned fields over the stored article and then
 * displays it. Offline, it displays the stored copy directly. Both paths end in `displayItem`,
 * which always reads the article from the database by the id. The progress dialog shows while the
 * request runs, and its text is then replaced by a dismissable status message.
 */
package mn.muushig.muushig;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import mn.muushig.muushig.database.CrudArticle;
import mn.muushig.muushig.model.Article;
import mn.muushig.muushig.utils.Setting;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends AppCompatActivity {

    Article article;
    AlertDialog.Builder builder;

    TextView tvTitle, tvBody, tvDateCreated;
    ImageView ivImage;

    Bundle extras;
    /**
     * The article id taken from the extras; `displayItem` reads the stored row by this value.
     */
    Integer idArticle;

    CrudArticle crudArticle;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        tvTitle = (TextView) findViewById(R.id.title);
        tvBody = (TextView) findViewById(R.id.body);
        tvDateCreated = (TextView) findViewById(R.id.date);
        ivImage = (ImageView) findViewById(R.id.image);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Уншиж байна...");
        pDialog.setCancelable(false);
        builder = new AlertDialog.Builder(this);

        extras = getIntent().getExtras();
        // `getInt` yields 0 when the key is absent; both launchers shown here, the list row and
        // the banner, put "idArticle".
        idArticle = extras.getInt("idArticle");

        crudArticle = new CrudArticle(this);

        if(Functions.isNetworkConnected(this)){
            downloadNews(idArticle);
        }else{
            displayItem();
        }
    }

    /**
     * The parameter is final so the anonymous `getParams` below can read it when the request body
     * is built.
     */
    private void downloadNews(final Integer idArticle){
        String REQUEST_TAG = "mn.gov.mcaa.mcaa.downloadNews";

        String url = Setting.domainName +"/index.php?view=article&type=json&type2=detail";
        showDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hiding first clears the loading state; `reShowDialog` then shows the
                        // same dialog again with a status text.
                        hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if(status.equals("failed")){
                                reShowDialog("Алдаа");
                            }else if(status.equals("success")){
                                // The message is shown before parsing, so it stays up even when
                                // the object fails to parse, until the user dismisses it.
                                reShowDialog("Татагдлаа");
                                JSONObject items = jsonObject.getJSONObject("article");
                                // Unlike the list screen, the detail response carries a single
                                // object under "article", not an array.
                                saveToDatabase(items);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ArticleDetailActivity.this, "Интернэт алдаа!", Toast.LENGTH_SHORT).show();
                        hideDialog();
                        error.printStackTrace();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_article", idArticle.toString());
                return params;
            }
        };
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, REQUEST_TAG);
    }

    private void saveToDatabase(JSONObject newsObject){
        try {
            Article newsItem = new Article();

            // The same null handling as the list parse: text fields that are exactly "null" become
            // empty, and numeric ones become 0 before parsing.
            newsItem.setIdArticle(newsObject.getInt("id_article"));
            newsItem.setTitle(newsObject.getString("title").replaceAll("^null$", ""));
            newsItem.setIntro(newsObject.getString("intro").replaceAll("^null$", ""));
            newsItem.setBody(newsObject.getString("body").replaceAll("^null$", ""));
            newsItem.setYoutubeId(newsObject.getString("youtube_id").replaceAll("^null$", ""));
            newsItem.setDateCreated(newsObject.getString("date_created").replaceAll("^null$", ""));
            newsItem.setIdFiles(Integer.parseInt(newsObject.getString("id_files").replaceAll("^null$", "0")));
            newsItem.setIdFeatured(Integer.parseInt(newsObject.getString("id_featured").replaceAll("^null$", "0")));
            newsItem.setViewed(Integer.parseInt(newsObject.getString("viewed").replaceAll("^null$", "0")));
            newsItem.setImageUrl(newsObject.getString("image_url").replaceAll("^null$", ""));
            // The stored fields of this article are written through `updateItem`, not inserted as
            // a new row.
            crudArticle.updateItem(newsItem);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed, so the screen then shows whatever copy the database
        // already had.
        displayItem();
    }

    public void displayItem(){
        article = crudArticle.getItem(idArticle);

        tvTitle.setText(article.getTitle());
        tvDateCreated.setText(article.getDateCreated());
        // The body is treated as HTML, so markup from the server is rendered as styled text.
        tvBody.setText(Html.fromHtml(article.getBody()));

        // A stored URL is relative and is prefixed with the domain; an empty or null URL removes
        // the image view from the layout.
        if(article.getImageUrl() != null && !article.getImageUrl().isEmpty()){
            Picasso.with(getApplicationContext()).load(Setting.domainName+ article.getImageUrl()).into(ivImage);
        }else{
            ivImage.setVisibility(View.GONE);
        }
    }

    public void showDialog()
    {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    public void hideDialog()
    {
        if (pDialog.isShowing()) {
            pDialog.hide();
        }
    }

    public void reShowDialog(String msj)
    {
        // Hides the dialog before changing its message so the new text is shown on the next show;
        // the message can be dismissed, so the user can read on or go back.
        if (pDialog.isShowing()) {
            pDialog.hide();
        }
        pDialog.setMessage(msj);
        // The dialog stays cancelable from here on, including for any later `showDialog` call.
        pDialog.setCancelable(true);
        showDialog();
    }
}
