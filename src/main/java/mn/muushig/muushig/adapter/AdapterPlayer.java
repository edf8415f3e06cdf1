/*
 * Shows a list of Player entries as point_row rows, reusing row views through a ViewHolder kept in
 * each view's tag. getView fills each row, plays an animation chosen by which way the list is
 * moving, and tags the row's delete icon with its position. The adapter itself is the click
 * listener for every delete icon, so that position tag is the only link between a click and its
 * row. onClick reads the tag back, removes the matching entry from players and refreshes the list.
 */
package mn.muushig.muushig.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import mn.muushig.muushig.R;
import mn.muushig.muushig.model.Player;

public class AdapterPlayer extends ArrayAdapter<Player> implements View.OnClickListener{

    /**
     * This is the same list handed to the ArrayAdapter superclass; onClick removes entries from it
     * directly, and then notifyDataSetChanged redraws the list.
     */
    private ArrayList<Player> players;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView tvPlayer1;
        TextView tvPlayer2;
        TextView tvPlayer3;
        TextView tvPlayer4;
        TextView tvPlayer5;
        ImageView ivDelete;

    }

    public AdapterPlayer(ArrayList<Player> data, Context context) {
        super(context, R.layout.point_row, data);
        this.players = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

        // getView sets this tag on every bind, so a recycled row reports the position it shows
        // now, not the one it was first inflated for.
        int position=(Integer) v.getTag();

        switch (v.getId())
        {
            case R.id.delete:
                players.remove(position);
                notifyDataSetChanged();
                Toast.makeText(mContext, "clicked", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Position of the row bound last. Starting at -1 means the first bound row, position 0, counts
     * as moving down and gets up_from_bottom.
     */
    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.point_row, parent, false);
            viewHolder.tvPlayer1 = (TextView) convertView.findViewById(R.id.player1);
            viewHolder.tvPlayer2 = (TextView) convertView.findViewById(R.id.player2);
            viewHolder.tvPlayer3 = (TextView) convertView.findViewById(R.id.player3);
            viewHolder.tvPlayer4 = (TextView) convertView.findViewById(R.id.player4);
            viewHolder.tvPlayer5 = (TextView) convertView.findViewById(R.id.player5);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.delete);
            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // Compares this row with the previous bind to pick the direction: after row 3, binding row
        // 4 plays up_from_bottom and binding row 2 plays down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        lastPosition = position;

        viewHolder.tvPlayer1.setText("5");
        viewHolder.tvPlayer2.setText("5");
        viewHolder.tvPlayer3.setText("5");
        viewHolder.tvPlayer4.setText("5");
        viewHolder.tvPlayer5.setText("5");
        viewHolder.ivDelete.setOnClickListener(this);
        viewHolder.ivDelete.setTag(position);
        // Return the completed view to render on screen
        return convertView;
    }
}
