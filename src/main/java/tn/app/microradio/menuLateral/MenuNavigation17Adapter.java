/*
 * Fills the side menu grid with one cell per model in menuData, showing that model's icon resource
 * and label.
 */
package tn.app.microradio.menuLateral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tn.app.microradio.R;

/**
 * Remplit la grille du menu lateral : une icone et un libelle par element.
 */
public class MenuNavigation17Adapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, so changes the owner makes show up after notifyDataSetChanged.
     */
    private final ArrayList<MenuNavigation17Model> menuData;

    public MenuNavigation17Adapter(Context context, ArrayList<MenuNavigation17Model> menuData) {
        this.context = context;
        this.menuData = menuData;
    }

    @Override
    public int getCount() {
        return menuData.size();
    }

    @Override
    public Object getItem(int position) {
        return menuData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its icon and label are reset, so no new view is
        // inflated for each row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_navigation17_item, parent, false);
        }
        MenuNavigation17Model model = menuData.get(position);
        ((ImageView) convertView.findViewById(R.id.menuIcon)).setImageResource(model.getMenuIcon());
        ((TextView) convertView.findViewById(R.id.menuName)).setText(model.getMenuName());
        return convertView;
    }
}
