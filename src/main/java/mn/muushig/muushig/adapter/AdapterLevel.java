/*
 * Builds one score-table row for each Level, with up to five player cells. A point equal to the
 * previous row's point shows as a "skipped" mark. A zero point shows a star, tinted orange when
 * the level's game has isBoolt set to 1. When the constructor's removable flag allows it, a delete
 * icon appears only on the last saved row that is not finishing, and a tap on it reports the row
 * position through BtnClickListener. Rows slide in from the bottom or the top, depending on
 * whether the list is scrolling forward or back.
 */
package mn.muushig.muushig.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mn.muushig.muushig.R;
import mn.muushig.muushig.model.Game;
import mn.muushig.muushig.model.Level;

public class AdapterLevel extends ArrayAdapter<Level> {
    private List<Level> levels;
    Context mContext;
    /**
     * 0 hides the delete column on every row; any other value lets the last-row rule in getView
     * decide.
     */
    private Integer removable;
    private BtnClickListener mClickListener = null;

    /**
     * The position bound most recently, shared by every getView call; starting at -1 makes the
     * first row use the bottom-up animation.
     */
    private int lastPosition = -1;

    private static class ViewHolder {
        TextView tvPlayer1, tvPlayer2, tvPlayer3, tvPlayer4, tvPlayer5;
        RelativeLayout rlStar1, rlStar2, rlStar3, rlStar4, rlStar5;
        ImageView ivStar1, ivStar2, ivStar3, ivStar4, ivStar5;

        ImageView ivDelete;
        RelativeLayout rlDeleteContainer;
    }

    /**
     * Receives the position that getView stored in the delete icon's tag.
     */
    public interface BtnClickListener {
        void onBtnClick(int position);
    }

    public AdapterLevel(List<Level> data, Context context, Integer removable, BtnClickListener listener) {
        super(context, R.layout.point_row, data);
        this.levels = data;
        this.mContext=context;
        this.removable = removable;
        mClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Level level = getItem(position);
        // The item is dereferenced with no null check, so every list entry must be a non-null
        // Level whose Game is set whenever a zero point is shown.
        Game game = level.getGame();
        // Row 0 has no previous level, so its points are never shown as skipped.
        Level levelPrev = null;
        if(position > 0) {
            levelPrev = getItem(position-1);
        }

        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.point_row, parent, false);
            viewHolder.tvPlayer1 = convertView.findViewById(R.id.player1);
            viewHolder.tvPlayer2 = convertView.findViewById(R.id.player2);
            viewHolder.tvPlayer3 = convertView.findViewById(R.id.player3);
            viewHolder.tvPlayer4 = convertView.findViewById(R.id.player4);
            viewHolder.tvPlayer5 = convertView.findViewById(R.id.player5);

            viewHolder.rlStar1 = convertView.findViewById(R.id.star1);
            viewHolder.rlStar2 = convertView.findViewById(R.id.star2);
            viewHolder.rlStar3 = convertView.findViewById(R.id.star3);
            viewHolder.rlStar4 = convertView.findViewById(R.id.star4);
            viewHolder.rlStar5 = convertView.findViewById(R.id.star5);
            viewHolder.ivStar1 = convertView.findViewById(R.id.s1);
            viewHolder.ivStar2 = convertView.findViewById(R.id.s2);
            viewHolder.ivStar3 = convertView.findViewById(R.id.s3);
            viewHolder.ivStar4 = convertView.findViewById(R.id.s4);
            viewHolder.ivStar5 = convertView.findViewById(R.id.s5);

            viewHolder.ivDelete = convertView.findViewById(R.id.delete);
            viewHolder.rlDeleteContainer = convertView.findViewById(R.id.deleteContainer);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // Scrolling from row 3 to row 4 gives 4 > 3, so the row comes up from the bottom; going
        // back to row 2 gives 2 < 4, so it drops from the top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        lastPosition = position;

//        A level with a zero point is a finishing level
        boolean isFinishing = (level.getPoint1() != null && level.getPoint1() == 0) || (level.getPoint2() != null && level.getPoint2() == 0) || (level.getPoint3() != null && level.getPoint3() == 0) || (level.getPoint4() != null && level.getPoint4() == 0) || (level.getPoint5() != null && level.getPoint5() == 0);

        // A null point leaves this player's cell exactly as the recycled view had it.
        if(level.getPoint1() != null) {
            // A row view can come back for another row, so its star, text and tint start cleared.
            viewHolder.rlStar1.setVisibility(View.GONE);
            viewHolder.tvPlayer1.setVisibility(View.VISIBLE);
            viewHolder.ivStar1.clearColorFilter();
            // The points are Integer objects, so they are compared with equals: == would miss equal
            // values outside the small cached range, e.g. 200 and 200.
            if(!isFinishing && levelPrev != null && level.getPoint1().equals(levelPrev.getPoint1())) {
                viewHolder.tvPlayer1.setText(R.string.skipped_short);
                viewHolder.tvPlayer1.setTextColor(Color.parseColor("#4267b2"));
            } else {
                // For example, the previous row shows 0 and this row shows 0 on a non-finishing
                // row: that cell shows as skipped, not as a star. A star appears only where the
                // zero differs or the row is finishing. The text is still set to "0" behind the
                // star, and INVISIBLE keeps the cell's space in the layout.
                if(level.getPoint1() == 0) {
                    viewHolder.rlStar1.setVisibility(View.VISIBLE);
                    viewHolder.tvPlayer1.setVisibility(View.INVISIBLE);

                    // Without the clear on the line before, a recycled star would keep the orange
                    // tint of an earlier boolt row.
                    if(game.getIsBoolt() == 1) viewHolder.ivStar1.setColorFilter(ContextCompat.getColor(getContext(), R.color.orange));
                }
                viewHolder.tvPlayer1.setText(Integer.toString(level.getPoint1()));
                viewHolder.tvPlayer1.setTextColor(Color.parseColor("#000000"));
            }
        }
        // Player 2 follows the same steps as player 1: reset the cell, mark it skipped if
        // unchanged, otherwise show the value or the star.
        if(level.getPoint2() != null) {
            viewHolder.rlStar2.setVisibility(View.GONE);
            viewHolder.tvPlayer2.setVisibility(View.VISIBLE);
            viewHolder.ivStar2.clearColorFilter();
            if(!isFinishing && levelPrev != null && level.getPoint2().equals(levelPrev.getPoint2())) {
                viewHolder.tvPlayer2.setText(R.string.skipped_short);
                viewHolder.tvPlayer2.setTextColor(Color.parseColor("#4267b2"));
            } else {
                if(level.getPoint2() == 0) {
                    viewHolder.rlStar2.setVisibility(View.VISIBLE);
                    viewHolder.tvPlayer2.setVisibility(View.INVISIBLE);

                    if (game.getIsBoolt() == 1) {
                        viewHolder.ivStar2.setColorFilter(ContextCompat.getColor(getContext(), R.color.orange));
                    }
                }
                viewHolder.tvPlayer2.setText(Integer.toString(level.getPoint2()));
                viewHolder.tvPlayer2.setTextColor(Color.parseColor("#000000"));
            }
        }

        // Player 3 follows the same steps as player 1.
        if(level.getPoint3() != null) {
            viewHolder.rlStar3.setVisibility(View.GONE);
            viewHolder.tvPlayer3.setVisibility(View.VISIBLE);
            viewHolder.ivStar3.clearColorFilter();
            if(!isFinishing && levelPrev != null && level.getPoint3().equals(levelPrev.getPoint3())) {
                viewHolder.tvPlayer3.setText(R.string.skipped_short);
                viewHolder.tvPlayer3.setTextColor(Color.parseColor("#4267b2"));
            } else {
                if(level.getPoint3() == 0) {
                    viewHolder.rlStar3.setVisibility(View.VISIBLE);
                    viewHolder.tvPlayer3.setVisibility(View.INVISIBLE);

                    if (game.getIsBoolt() == 1) {
                        viewHolder.ivStar3.setColorFilter(ContextCompat.getColor(getContext(), R.color.orange));
                    }
                }
                viewHolder.tvPlayer3.setText(Integer.toString(level.getPoint3()));
                viewHolder.tvPlayer3.setTextColor(Color.parseColor("#000000"));
            }
        }
        // Player 4 follows the same steps as player 1.
        if(level.getPoint4() != null) {
            viewHolder.rlStar4.setVisibility(View.GONE);
            viewHolder.tvPlayer4.setVisibility(View.VISIBLE);
            viewHolder.ivStar4.clearColorFilter();
            if(!isFinishing && levelPrev != null && level.getPoint4().equals(levelPrev.getPoint4())) {
                viewHolder.tvPlayer4.setText(R.string.skipped_short);
                viewHolder.tvPlayer4.setTextColor(Color.parseColor("#4267b2"));
            } else {
                if(level.getPoint4() == 0) {
                    viewHolder.rlStar4.setVisibility(View.VISIBLE);
                    viewHolder.tvPlayer4.setVisibility(View.INVISIBLE);

                    if (game.getIsBoolt() == 1) {
                        viewHolder.ivStar4.setColorFilter(ContextCompat.getColor(getContext(), R.color.orange));
                    }
                }
                viewHolder.tvPlayer4.setText(Integer.toString(level.getPoint4()));
                viewHolder.tvPlayer4.setTextColor(Color.parseColor("#000000"));
            }
        }
        // Player 5 follows the same steps as player 1.
        if(level.getPoint5() != null) {
            viewHolder.rlStar5.setVisibility(View.GONE);
            viewHolder.tvPlayer5.setVisibility(View.VISIBLE);
            viewHolder.ivStar5.clearColorFilter();
            if(!isFinishing && levelPrev != null && level.getPoint5().equals(levelPrev.getPoint5())) {
                viewHolder.tvPlayer5.setText(R.string.skipped_short);
                viewHolder.tvPlayer5.setTextColor(Color.parseColor("#4267b2"));
            } else {
                if(level.getPoint5() == 0) {
                    viewHolder.rlStar5.setVisibility(View.VISIBLE);
                    viewHolder.tvPlayer5.setVisibility(View.INVISIBLE);

                    if (game.getIsBoolt() == 1) {
                        viewHolder.ivStar5.setColorFilter(ContextCompat.getColor(getContext(), R.color.orange));
                    }
                }
                viewHolder.tvPlayer5.setText(Integer.toString(level.getPoint5()));
                viewHolder.tvPlayer5.setTextColor(Color.parseColor("#000000"));
            }
        }

        // This branch also hides the delete container; the branches below only set the icon.
        if(removable == 0) {
            viewHolder.rlDeleteContainer.setVisibility(View.GONE);
            viewHolder.ivDelete.setVisibility(View.GONE);
        } else if(levels.size()-1 > position || isFinishing == true || level.getIdLevel() == null) {
//        Not last point, finishing point or the unsaved starting row -> delete disabled
            viewHolder.ivDelete.setVisibility(View.GONE);
        } else {
            // Reached only for the last position that is non-finishing and has an id: with 4
            // levels, position 3 shows the icon, while position 2 hides it because 3 > 2.
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
        }

        // The tag is reset on every bind because recycled views move between rows; the click
        // handler reads the tag when tapped, so it reports the row the view shows at that moment.
        viewHolder.ivDelete.setTag(position);
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener != null) mClickListener.onBtnClick((int) v.getTag());
            }
        });

        return convertView;
    }
}
