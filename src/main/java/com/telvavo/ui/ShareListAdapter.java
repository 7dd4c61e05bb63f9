/*
 * Adapts a list of ShareApplication items to rows inflated from the layout id passed to the
 * constructor. getView reuses recycled rows and fills each one from the item at the same position.
 */
package com.telvavo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavo.R;
import com.telvavo.core.domain.ShareApplication;

import java.util.List;

/**
 * Shows one share target per row: the icon from the item's getIconResId resource id and the app
 * name.
 */
public class ShareListAdapter extends ArrayAdapter {
    private Context m_Context = null;
    private List<ShareApplication> m_lstShare = null;
    private final int resId;
    private String Text;
    private int StartIndex, EndIndex;

    public ShareListAdapter(Context context, int textViewResourceId,
                            List<ShareApplication> objects) {
        super(context, textViewResourceId, objects);
        m_Context = context;
        // Keeps its own reference to the list; getView reads items from this reference instead of
        // through getItem.
        m_lstShare = objects;
        // The row layout id, which is also handed to ArrayAdapter, is the layout getView inflates.
        resId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) m_Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflates only when no recycled row is given; the row layout must contain iv_image
            // and tv_item.
            convertView = inflater.inflate(resId, parent, false);
        }
        ImageView ivIcon = (ImageView) convertView
                .findViewById(R.id.iv_image);
        TextView tvName = (TextView) convertView
                .findViewById(R.id.tv_item);

        ivIcon.setImageResource(m_lstShare.get(position).getIconResId());
        tvName.setText(m_lstShare.get(position).getAppName());

        return convertView;
    }
}
