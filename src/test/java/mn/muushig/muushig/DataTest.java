/*
 * Robolectric tests that drive the storage classes on the application context and check the
 * results through the models' own toValues, getters and row counts. The helpers build file records
 * for one article and extract their names in the order returned, so each assertion checks both the
 * filtering and the ordering. The assertions on ids such as 1, 2 and 3 rely on each test starting
 * with empty tables.
 */
package mn.muushig.muushig;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mn.muushig.muushig.adapter.AdapterPlayer;
import mn.muushig.muushig.database.CrudArticle;
import mn.muushig.muushig.database.CrudFileObject;
import mn.muushig.muushig.database.CrudGame;
import mn.muushig.muushig.database.CrudLevel;
import mn.muushig.muushig.database.CrudPlace;
import mn.muushig.muushig.database.CrudPlayer;
import mn.muushig.muushig.database.CrudVideo;
import mn.muushig.muushig.model.Article;
import mn.muushig.muushig.model.FileObject;
import mn.muushig.muushig.model.Game;
import mn.muushig.muushig.model.Level;
import mn.muushig.muushig.model.Place;
import mn.muushig.muushig.model.Player;
import mn.muushig.muushig.model.VideoObject;

import static org.junit.Assert.assertEquals;

/**
 * The data parts offered to callers: file and video records, saving stored rows, parcelling an
 * article, and the player rows adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Each test gets the application that Robolectric builds for it, and every storage class here
     * is opened on this context.
     */
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Every record made here has the content type article and the given idContent, so getAllItems
     * can filter it by content id and by file kind.
     */
    static FileObject file(int idContent, String name, String type, int orderNumber) {
        FileObject file = new FileObject();
        file.setContentType("article");
        file.setIdContent(idContent);
        file.setDirName("uploads");
        file.setName(name);
        file.setType(type);
        file.setOrderNumber(orderNumber);
        return file;
    }

    /**
     * The name is read through toValues because FileObject has no getter for it; the list keeps
     * the order that getAllItems returned.
     */
    static List<String> names(List<FileObject> files) {
        List<String> names = new ArrayList<>();
        for (FileObject file : files) {
            names.add(file.toValues().getAsString("name"));
        }
        return names;
    }

    @Test
    public void fileRecordsAreStoredFoundFilteredAndUpdated() {
        CrudFileObject crud = new CrudFileObject(context);
        // The records are saved in the order photo, rules, logo, cover, so rules gets id 2, which
        // getItem fetches below.
        crud.save(file(7, "photo", "jpg", 2));
        crud.save(file(7, "rules", "pdf", 1));
        crud.save(file(8, "logo", "png", 3));
        FileObject cover = crud.save(file(7, "cover", "png", 3));

        // Only idContent 7 matches, sorted by orderNumber: rules 1, photo 2, cover 3. Logo belongs
        // to content 8 and is left out.
        assertEquals(Arrays.asList("rules", "photo", "cover"), names(crud.getAllItems("article", 7, null)));
        // The image filter keeps jpg and png and drops the pdf. Below, an idContent of null
        // searches every article, and the file filter keeps only the pdf.
        assertEquals(Arrays.asList("photo", "cover"), names(crud.getAllItems("article", 7, "image")));
        assertEquals(Arrays.asList("rules"), names(crud.getAllItems("article", null, "file")));
        // A content type with no records gives an empty list, not null.
        assertEquals(0, crud.getAllItems("video", 7, null).size());

        FileObject rules = crud.getItem("2");
        assertEquals("rules", rules.toValues().getAsString("name"));
        rules.setName("rules-2026");
        // Saving a record that already has its id updates that row, so the count stays 4 after the
        // two saves.
        crud.save(rules);
        cover.setTitle("Нүүр");
        crud.save(cover);
        assertEquals(4, crud.getDataItemsCount());
        assertEquals("rules-2026", crud.getItem("2").toValues().getAsString("name"));
        // An unknown id or a null id returns an empty FileObject whose idFiles is 0, not null.
        assertEquals(0, crud.getItem("99").getIdFiles());
        assertEquals(0, crud.getItem(null).getIdFiles());

        CrudArticle articles = new CrudArticle(context);
        // The test expects article 1 to get photo, the lowest-ordered image of content 7, and
        // article 2 to get none; the two articles differ in the seventh constructor argument.
        articles.insert(new Article(1, "Зурагтай", "", "", "", "", 1, 0, 0, ""));
        articles.insert(new Article(2, "Зураггүй", "", "", "", "", 0, 0, 0, ""));
        FileObject attached = articles.getItem(1).getFileObject();
        assertEquals("uploads", attached.toValues().getAsString("dir_name"));
        assertEquals("photo", attached.toValues().getAsString("name"));
        assertEquals("jpg", attached.toValues().getAsString("type"));
        assertEquals(null, articles.getItem(2).getFileObject());
    }

    @Test
    public void videoRecordsAreStoredFoundUpdatedAndDeleted() {
        CrudVideo crud = new CrudVideo(context);
        // Each entry is a title and a content type. Боолт and Дүрэм both have five letters, so
        // they share the domain id yt5.
        String[][] videos = {{"Тэмцээн", "article"}, {"Боолт", "article"}, {"Дүрэм", "place"}};
        VideoObject saved = null;
        for (String[] v : videos) {
            VideoObject video = new VideoObject();
            video.setTitle(v[0]);
            video.setDomainId("yt" + v[0].length());
            video.setIdContent(5);
            video.setContentType(v[1]);
            // After the loop, saved holds the third video, Дүрэм, which gets id 3.
            saved = crud.save(video);
        }

        // With both filters null, all three videos come back, and the test expects them ordered by
        // title: Боолт first, Тэмцээн last.
        List<VideoObject> all = crud.getAllItems(null, null);
        assertEquals(3, all.size());
        assertEquals("Боолт", all.get(0).getTitle());
        assertEquals("Тэмцээн", all.get(2).getTitle());
        // Content 5 of type article matches two videos; the place video is left out.
        List<VideoObject> ofArticle = crud.getAllItems(5, "article");
        assertEquals(2, ofArticle.size());

        VideoObject first = crud.getItem("1");
        assertEquals("Тэмцээн", first.getTitle());
        first.setTitle("Аварга");
        crud.save(first);
        assertEquals(3, crud.getDataItemsCount());
        // Renamed Аварга, the first video now sorts ahead of Боолт, and the count stays 3, so the
        // save updated the row rather than inserting one.
        assertEquals("Аварга", crud.getAllItems(null, null).get(0).getTitle());
        saved.setTitle("Журам");
        crud.save(saved);
        assertEquals(3, crud.getDataItemsCount());
        assertEquals("Журам", crud.getItem("3").getTitle());

        // Deleting id 1 drops the count to 2, and that id then reads back as an empty VideoObject
        // with idVideo 0.
        crud.delete("1");
        assertEquals(2, crud.getDataItemsCount());
        assertEquals(0, crud.getItem("1").getIdVideo());
        assertEquals(0, crud.getItem(null).getIdVideo());
    }

    @Test
    public void savingAStoredPlaceGamePlayerOrHandUpdatesIt() {
        // Each model is first saved with no id, and the returned key is stored back on it. A
        // second save with that id must change the same row; a count of 1 shows that no second row
        // was added.
        CrudPlace places = new CrudPlace(context);
        Place place = new Place();
        place.setTitle("Гэр");
        // save returns the new key as a number object, and intValue gives the int that the Integer
        // id takes.
        place.setIdPlace(places.save(place).intValue());
        place.setTitle("Клуб");
        places.save(place);
        assertEquals(1, places.getDataItemsCount());
        assertEquals("Клуб", places.getItem(place.getIdPlace()).getTitle());

        CrudGame games = new CrudGame(context);
        Game game = new Game();
        game.setIdPlace(place.getIdPlace());
        game.setIdGame(games.save(game).intValue());
        game.setOchkov(500);
        games.save(game);
        assertEquals(1, games.getDataItemsCount());
        assertEquals(500, (int) games.getItem(game.getIdGame()).getOchkov());

        CrudPlayer players = new CrudPlayer(context);
        Player player = new Player("Бат", "", 15);
        player.setIdPlayer(players.save(player).intValue());
        player.setPoint(10);
        players.save(player);
        assertEquals(1, players.getDataItemsCount());
        assertEquals(10, (int) players.getItem(player.getIdPlayer()).getPoint());

        CrudLevel levels = new CrudLevel(context);
        Level level = new Level();
        level.setIdGame(game.getIdGame());
        level.setPoint1(15);
        level.setIdLevel(levels.save(level).intValue());
        level.setPoint1(10);
        levels.save(level);
        assertEquals(1, levels.getDataItemsCount());
        assertEquals(10, (int) levels.getItem(level.getIdLevel()).getPoint1());
    }

    @Test
    public void anArticleWithoutIdsGoesThroughAParcel() {
        // An article with only a title set is written and then read back. setDataPosition(0)
        // rewinds the parcel; without it the read would start past the written data.
        Parcel parcel = Parcel.obtain();
        Article article = new Article();
        article.setTitle("Тэмцээн");
        article.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Article back = Article.CREATOR.createFromParcel(parcel);
        assertEquals("Тэмцээн", back.getTitle());
        // The unset id must come back as null, not 0, so the parcel preserves null ids.
        assertEquals(null, back.getIdArticle());
    }

    @Test
    public void aPlayerRowsDeleteIconRemovesThatRow() {
        // The list must be a mutable ArrayList because the delete icon removes the row from this
        // same list.
        ArrayList<Player> players = new ArrayList<>(Arrays.asList(
                new Player("Бат", "", 15), new Player("Дорж", "", 15), new Player("Сүх", "", 15)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        AdapterPlayer adapter = new AdapterPlayer(players, activity);
        list.setAdapter(adapter);
        // Screen.idle runs the pending main-looper work so that the ListView lays out its rows.
        Screen.idle();
        assertEquals(3, list.getChildCount());

        // Deleting the middle row, Дорж, leaves Бат and Сүх in order, both in the adapter and in
        // the backing list.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        Screen.idle();
        assertEquals(2, adapter.getCount());
        assertEquals(2, list.getChildCount());
        assertEquals(Arrays.asList("Бат", "Сүх"), Arrays.asList(players.get(0).getNickName(), players.get(1).getNickName()));
    }
}
