/*
 * Shows the activity's theme list as a grid and lets the user toggle themes in and out of a
 * selection kept by name. The adapter holds no themes of its own: item count and binding both read
 * activity.themes, so replacing that list changes what it shows. Each tap flips a name in
 * selectedThemeNames and asks the activity's editAdapter to redraw, which repaints the chosen
 * indicators.
 */
package com.prilanor.fancykey.view;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.model.CommonTheme;

import java.util.ArrayList;
import java.util.List;

public class MoreCustomizedThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final MoreCustomizedThemeActivity activity;
    List<String> selectedThemeNames = new ArrayList<>();

    public MoreCustomizedThemeAdapter(MoreCustomizedThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createThemeViewHolder(viewGroup,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindThemeItem((ThemeViewHolder) viewHolder,position);
    }

    /**
     * Rebuilds activity.themes without any theme whose name is listed, so every theme with that
     * name goes; it notifies no observers, so the caller has to refresh the grid.
     */
    public void removeThemesByName(List<String> names) {
        List<CommonTheme> themes = new ArrayList<>();
        for (CommonTheme t : activity.themes){
            if(!names.contains(t.getName())){
                themes.add(t);
            }
        }
        activity.themes = themes;
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(activity, R.layout.more_grid_item, null);
        ThemeViewHolder holder = new ThemeViewHolder(view);
        return holder;
    }

    public void bindThemeItem(ThemeViewHolder viewHolder, final int position) {
        String url = activity.themes.get(position).getIconUrl();
        // With a null icon URL the image view is cleared.
        viewHolder.themeImage.setImageURI(url != null ? Uri.parse(url) : null);

        // Selection is matched by name, so themes sharing a name show and toggle together.
        if(selectedThemeNames.contains(activity.themes.get(position).getName())){
            viewHolder.chosenIndicator.setImageResource(R.drawable.pictures_selected);
        }else{
            viewHolder.chosenIndicator.setImageResource(R.drawable.picture_unselected);
        }
        viewHolder.themeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedThemeNames.contains(activity.themes.get(position).getName())){
                    selectedThemeNames.remove(activity.themes.get(position).getName());
                }else{
                    selectedThemeNames.add(activity.themes.get(position).getName());
                }
                activity.editAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return activity.themes.size();
    }

    /**
     * Keeps the caller's list itself, so later changes on either side are shared.
     */
    public void setSelectedThemeNames(List<String> selectedThemeNames) {
        this.selectedThemeNames = selectedThemeNames;
    }
    public List<String> getSelectedThemeNames(){
        return selectedThemeNames;
    }
}
