/*
 * Holds static helpers shared by the screens: date formatting with fixed patterns, a substring
 * test over several candidates, a check for an active network, and a banner loader. `showBanner`
 * takes the first article from a `CrudArticle` query, loads its image into the calling activity's
 * banner view, and wires a tap to open that article's detail screen with the same "idArticle"
 * extra the list uses.
 */
package mn.muushig.muushig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mn.muushig.muushig.database.CrudArticle;
import mn.muushig.muushig.model.Article;
import mn.muushig.muushig.utils.Setting;

public class Functions {

    /**
     * These patterns are public and not final; the format methods read them on each call, so a
     * change affects every later call.
     */
    public static String dateFormat = "yyyy-MM-dd";
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    public static String getDateFormat(){
        return dateFormat;
    }

    public static String getDateTimeFormat(){
        return dateTimeFormat;
    }

    /**
     * A null date means the current time.
     */
    public static String DateFormat(Date date){
        if(date == null){
            Date currentTime = Calendar.getInstance().getTime();
            date = currentTime;
        }
        // A new formatter is built on each call, so no formatter instance is shared between
        // callers.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        String formatted = formatter.format(date);
        return formatted;
    }

    public static String DateTimeFormat(Date date){
        if(date == null){
            Date currentTime = Calendar.getInstance().getTime();
            date = currentTime;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimeFormat);
        String formatted = formatter.format(date);
        return formatted;
    }

    /**
     * Returns true at the first item found as a substring. For example, "abc" with {"x", "bc"}
     * fails on "x" and then matches "bc". An empty array gives false, and an empty string in
     * `items` matches any input.
     */
    public static boolean stringContains(String inputStr, String[] items)
    {
        boolean found = false;
        for (int i = 0; i < items.length; i++)
        {
            if (inputStr.contains(items[i]))
            {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean isNetworkConnected(Activity activity){
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device counts as online whenever an active network is reported; the server is not
        // contacted.
        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * The context must be an `Activity` whose layout has `R.id.banner`, because of the cast and
     * lookup below.
     */
    public static void showBanner(final Context context){
        final CrudArticle crudArticle = new CrudArticle(context);
        ImageView ivBanner = (ImageView) ((Activity)context).findViewById(R.id.banner);
        List<Article> bannerResult = crudArticle.getAllItems(null, 2, "1");

        // With no result, the banner view keeps its layout content and gets no click handler.
        if(bannerResult.size() > 0) {
            final Article banner = bannerResult.get(0);
            Picasso.with(context).load(Setting.domainName + banner.getImageUrl()).into(ivBanner);

            ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("idArticle", banner.getIdArticle());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }


    }
}
