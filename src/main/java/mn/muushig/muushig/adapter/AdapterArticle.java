package mn.muushig.muushig.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import mn.muushig.muushig.R;
import mn.muushig.muushig.database.CrudArticle;
import mn.muushig.muushig.model.Article;
import mn.muushig.muushig.utils.Setting;

/**
 * List adapter for article rows; each row shows a title, a date and an optional image fetched
 * through Picasso.
 */
public class AdapterArticle extends ArrayAdapter<Article> {
    private List<Article> articles;
    Context mContext;
    CrudArticle crudArticle;

    private View.OnClickListener clickListener = null;

    // View lookup cache
    private static class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        ImageView ivImage;
        RelativeLayout rlRow;
    }

    public AdapterArticle(List<Article> data, Context context, View.OnClickListener clickListener) {
        super(context, R.layout.article_row, data);
        this.articles = data;
        this.mContext=context;
        this.crudArticle = new CrudArticle(mContext);

        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Article article = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        // Rows are inflated only when the list has none to recycle; recycled rows reuse the cached
        // view lookups held in their tag.
        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.article_row, parent, false);
            viewHolder.tvTitle = convertView.findViewById(R.id.title);
            viewHolder.tvDate = convertView.findViewById(R.id.date);
            viewHolder.ivImage = convertView.findViewById(R.id.image);
            viewHolder.rlRow = convertView.findViewById(R.id.row);

            // Store view lookup cache in the tag
            convertView.setTag(viewHolder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Visibility is set in both branches because a recycled row may still carry the state of
        // an earlier article.
        if(article != null) {
            viewHolder.tvTitle.setText(article.getTitle());
            viewHolder.tvDate.setText(article.getDateCreated());
//            Picasso cache -> load image
            if(article.getImageUrl() != null && !article.getImageUrl().isEmpty()) {
                viewHolder.ivImage.setVisibility(View.VISIBLE);
                // The image path is appended to Setting.domainName, so getImageUrl is expected to
                // be relative to that domain.
                Picasso.with(mContext).load(Setting.domainName + article.getImageUrl()).into(viewHolder.ivImage);
            } else {
                viewHolder.ivImage.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private void setClickListeners(View view) {
        view.setOnClickListener(clickListener);
    }

    /**
     * The position is stored under its own tag key so it does not replace the ViewHolder kept in
     * the plain tag.
     */
    private void setTagsToViews(View view, int position) {
//      To store the corresponding row Number
        view.setTag(R.id.key_position, position);
    }
}
