/*
 * Tests the news list, the article detail screen and the start screen's banner under Robolectric
 * against a local ContentServer. Before each test the server starts on a free port, serving a
 * fresh temporary folder with featured.png copied in, and Setting.domainName is pointed at it.
 * Only after that is any activity built. Each test fills the folder through articles(), builds a
 * screen and waits with Screen.waitFor. It then checks what CrudArticle stored, what Screen.texts
 * reads off the views, and which intent each click started.
 */
package mn.muushig.muushig;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;
import mn.muushig.muushig.database.CrudArticle;
import mn.muushig.muushig.model.Article;
import mn.muushig.muushig.utils.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news through the content server stand-in, started on a free port with the articles each
 * test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * One articles.txt line in ContentServer's field order: id_article 2, a title, an intro and a
     * plain body, no youtube_id, a creation time, no id_files, id_featured 2, viewed 40, and
     * image_url pointing at the file startServer copies.
     */
    static final String FEATURED = "2\tБоолтын дүрэм\tБоолт\tБүгд хожсоны дараа\t\t2026-11-25 18:30:00\t\t2\t40\t/images/featured.png";
    /**
     * id_article 1 with a marked-up body and no image_url, so it serves both as an article without
     * an image and as markup the screens must render while the database keeps it raw.
     */
    static final String HTML = "1\tТэмцээн\t\t<p>Бямба <b>гарагт</b> болно.</p>\t\t2026-11-20 10:00:00\t\t\t\t";

    /**
     * Each test gets a new empty folder, so articles.txt never carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Path content;
    HttpServer server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        content = folder.getRoot().toPath();
        // The images folder must exist first, since Files.copy does not create parent folders.
        Files.createDirectories(content.resolve("images"));
        // The source path is relative to the working directory, so the tests must run from the
        // directory holding stubs.
        Files.copy(Paths.get("stubs/content-server/content/images/featured.png"), content.resolve("images/featured.png"));
        // Port 0 lets the system pick a free port, and the port actually bound is read back from
        // the server's address.
        server = ContentServer.start(0, content);
        Setting.domainName = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Replaces articles.txt. ContentServer rereads it on every request, so whatever is written
     * before an activity is built decides what that activity downloads.
     */
    void articles(String... lines) throws Exception {
        Files.write(content.resolve("articles.txt"), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    /**
     * True only once a bitmap has been set; a null drawable or any other kind of drawable gives
     * false.
     */
    static boolean imageLoaded(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void newsListStoresAndShowsTheDownloadedArticlesAndOpensOne() throws Exception {
        articles(FEATURED, HTML);
        Activity news = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        ListView list = news.findViewById(R.id.rows);
        // The wait checks both the row count and the first image, so the assertions below don't
        // run before loading has finished.
        Screen.waitFor(() -> list.getChildCount() == 2 && imageLoaded(list.getChildAt(0).findViewById(R.id.image)));

        assertEquals(2, new CrudArticle(context).getAllItems(null, null, null).size());
        // Rows follow the order of articles.txt, FEATURED first. Only shown text views count, so
        // each row reads as its title, then its creation time.
        assertEquals("Боолтын дүрэм\n2026-11-25 18:30:00\n", Screen.texts(list.getChildAt(0)));
        assertTrue(imageLoaded(list.getChildAt(0).findViewById(R.id.image)));
        assertEquals("Тэмцээн\n2026-11-20 10:00:00\n", Screen.texts(list.getChildAt(1)));
        // HTML has no image_url, so its row hides the image view.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.image).getVisibility());

        // Position 1 is the HTML article, whose id_article is 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getExtras().getInt("idArticle"));

        news.findViewById(R.id.back).performClick();
        // getNextStartedActivity removes each intent it returns, so this reads the one the back
        // view started rather than the detail intent again.
        assertEquals(MainActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsListAlertsWhenTheServerAnswersFailed() throws Exception {
        // An empty articles.txt makes the server answer status failed.
        articles();
        Robolectric.buildActivity(ArticleActivity.class).setup();
        // ProgressDialog extends AlertDialog, so the loading dialog alone would satisfy the first
        // check; the second check makes the wait go on until another alert dialog is the latest.
        Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));

        assertEquals("Мэдээний алдаа!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void newsListShowsTheToastAndDropsTheProgressWhenTheServerIsDown() throws Exception {
        // Stopping the server before the activity is built makes its request fail to connect.
        server.stop(0);
        Robolectric.buildActivity(ArticleActivity.class).setup();
        Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Интернэт алдаа!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineTheListAndTheDetailShowTheStoredCopies() throws Exception {
        // The server still offers FEATURED, so a list holding only the stored article shows it
        // came from the database.
        articles(FEATURED);
        new CrudArticle(context).insert(new Article(1, "Хадгалсан", "", "Хуучин <i>мэдээ</i>", "", "2026-10-01", 0, 0, 0, ""));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is the offline state under test.
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity news = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        ListView list = news.findViewById(R.id.rows);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Хадгалсан", ((Article) list.getAdapter().getItem(0)).getTitle());

        Intent intent = new Intent(context, ArticleDetailActivity.class).putExtra("idArticle", 1);
        Activity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // The italic markup is gone from the shown body, so the detail renders the stored HTML.
        assertEquals("Хадгалсан\n2026-10-01\nХуучин мэдээ\n", Screen.texts(detail.getWindow().getDecorView()));
    }

    @Test
    public void detailDownloadsTheArticleUpdatesTheStoredCopyAndShowsIt() throws Exception {
        articles(FEATURED, HTML);
        // A stale copy of id 1, so the test shows that the download overwrites it.
        new CrudArticle(context).insert(new Article(1, "Хуучин", "", "", "", "2026-01-01", 0, 0, 0, ""));
        Intent intent = new Intent(context, ArticleDetailActivity.class).putExtra("idArticle", 1);
        Activity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.title);
        // The title changes only once the detail answer arrives, so it marks the end of the
        // download.
        Screen.waitFor(() -> title.getText().toString().equals("Тэмцээн"));

        // trim strips the newline after the last shown text.
        assertEquals("Тэмцээн\n2026-11-20 10:00:00\nБямба гарагт болно.", Screen.texts(detail.getWindow().getDecorView()).trim());
        assertEquals(View.GONE, detail.findViewById(R.id.image).getVisibility());
        // The stored body keeps the markup exactly as served.
        assertEquals("<p>Бямба <b>гарагт</b> болно.</p>", new CrudArticle(context).getItem(1).getBody());

        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(done.getWindow().getDecorView()).contains("Татагдлаа"));
        assertTrue(shadowOf(done).isCancelable());
    }

    @Test
    public void startScreenSkipsAnArticleWithANonNumericCountAndStoresTheOthers() throws Exception {
        // One article written by hand as JSON: id 1, every string empty, every number 0.
        String article = "{\"id_article\":1,\"title\":\"Тэмцээн\",\"intro\":\"\",\"body\":\"\",\"youtube_id\":\"\","
                + "\"date_created\":\"\",\"id_files\":0,\"id_featured\":0,\"viewed\":0,\"image_url\":\"\"}";
        // The first replace turns "id_article":1, into 2, since that is the only ":1," in the
        // text. The second makes viewed an empty string. The reply lists this broken id 2 before
        // the intact id 1.
        byte[] reply = ("{\"status\":\"success\",\"article\":[" + article.replace(":1,", ":2,").replace("\"viewed\":0", "\"viewed\":\"\"")
                + "," + article + "]}").getBytes(StandardCharsets.UTF_8);
        // HttpServer routes to the longest matching context, so this handler takes every
        // /index.php request from ContentServer and gives the same reply whatever the query or
        // body.
        server.createContext("/index.php", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        CrudArticle stored = new CrudArticle(context);
        Robolectric.buildActivity(MainActivity.class).setup();
        // After the wait, exactly one article must be stored: the non-numeric one was skipped
        // while the one after it was still kept.
        Screen.waitFor(() -> stored.getDataItemsCount() > 0);

        assertEquals(1, stored.getDataItemsCount());
        assertEquals("Тэмцээн", stored.getItem(1).getTitle());
    }

    @Test
    public void startScreenStoresTheArticlesAndItsBannerOpensTheFeaturedOne() throws Exception {
        articles(FEATURED, HTML);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView banner = main.findViewById(R.id.banner);
        Screen.waitFor(() -> imageLoaded(banner));

        List<Article> stored = new CrudArticle(context).getAllItems(null, null, null);
        assertEquals(2, stored.size());
        assertTrue(imageLoaded(banner));

        banner.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // 2 is FEATURED's id_article, so the banner opens the featured article.
        assertEquals(2, intent.getExtras().getInt("idArticle"));
        Activity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        ImageView image = detail.findViewById(R.id.image);
        // The detail's image loads apart from its title, so it gets its own wait.
        Screen.waitFor(() -> imageLoaded(image));
        assertEquals("Боолтын дүрэм", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(imageLoaded(image));
    }
}
