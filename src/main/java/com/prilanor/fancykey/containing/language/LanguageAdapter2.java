/*
 * Backs a single-choice list of plain strings. Each row shows one string and is drawn in the theme
 * color with a visible check when it equals the selected name; otherwise it is drawn dark with the
 * check hidden. Rows are recycled through a LanguageViewHolder kept in the view tag.
 */
package com.prilanor.fancykey.containing.language;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fancykey.emoji.keyboard.korean.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter2 extends BaseAdapter{

    private Context context;
    private List<String> items;
    private String selectedName;

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public LanguageAdapter2(Context c){
        context = c;
        items = new ArrayList<>();
    }
    /**
     * The given list is stored as is rather than copied, and null is allowed. The list is not
     * notified here.
     */
    public void setItems(List<String> ls){
        items = ls;
    }
    /**
     * A trailing "_Upper" is cut at its first occurrence so the upper-case variant selects its
     * base row: "English_Upper" becomes "English".
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName.endsWith("_Upper") ? selectedName.substring(0, selectedName.indexOf("_Upper")) : selectedName;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public String  getItemText(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.holder_language_selector,parent,false);
            convertView.setTag(new LanguageViewHolder(convertView));
        }
        LanguageViewHolder holder = (LanguageViewHolder)convertView.getTag();
        holder.labelView.setText(items.get(position));
        // With no selected name set, no row matches and all rows are drawn unselected.
        if (items.get(position).equals(selectedName)){
            holder.labelView.setTextColor(ContextCompat.getColor(context,R.color.theme_primary));
            holder.checkView.setVisibility(View.VISIBLE);
        }else{
            holder.labelView.setTextColor(ContextCompat.getColor(context,R.color.dark_light_black));
            holder.checkView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
