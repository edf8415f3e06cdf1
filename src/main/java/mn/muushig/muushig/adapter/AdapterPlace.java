package mn.muushig.muushig.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mn.muushig.muushig.R;
import mn.muushig.muushig.model.Place;

/**
 * List adapter for place rows; each row shows the place's title and date and a delete icon that
 * reports its row position to the given click listener.
 */
public class AdapterPlace extends ArrayAdapter<Place> {
    /**
     * All rows share this one listener, so it can tell rows apart only by the R.id.key_position
     * tag set in getView.
     */
    private View.OnClickListener clickListener = null;

    // View lookup cache
    private static class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        ImageView ivDelete;
    }

    public AdapterPlace(List<Place> data, Context context, View.OnClickListener clickListener) {
        super(context, R.layout.place_row, data);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Place place = getItem(position);
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.place_row, parent, false);
            viewHolder.tvTitle = convertView.findViewById(R.id.title);
            viewHolder.tvDate = convertView.findViewById(R.id.date);
            viewHolder.ivDelete = convertView.findViewById(R.id.delete);
            // The holder rides on the row view, so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTitle.setText(place.getTitle());
        viewHolder.tvDate.setText(place.getDate());
        // The position is set on every bind, since a recycled row may have held another place.
        viewHolder.ivDelete.setTag(R.id.key_position, position);
        // The same listener goes on every row; the position tag set above is its only way to know
        // which place was tapped.
        viewHolder.ivDelete.setOnClickListener(clickListener);

        return convertView;
    }
}
