/*
 * Shows an array of objects as rows of a RecyclerView. Each row inflates device_list_item, and its
 * view holder keeps its three text views and listens for clicks on the whole row. The row count
 * follows the array's length, and binding reads the array entry at the row's position.
 */
package com.zalledor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalledor.R;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceItemViewHolder> {
    /**
     * Stored as passed to the constructor; a null array makes getItemCount throw a
     * NullPointerException.
     */
    Object[] objectList;
    Context mContext;
    String TAG = "DeviceListAdapter";

    public DeviceListAdapter(Context context, Object[] objects) {
        super();
        objectList = objects;
        mContext = context;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public DeviceItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to the RecyclerView.
        View deviceItemView = inflater.inflate(R.layout.device_list_item, parent, false);

        return new DeviceItemViewHolder(deviceItemView);
    }

    @Override
    public void onBindViewHolder(DeviceItemViewHolder holder, int position) {
        // Position runs from 0 to getItemCount() - 1, so this index always lies inside the array.
        Object datum = objectList[position];
    }

    @Override
    public int getItemCount() {
        return objectList.length;
    }

    public class DeviceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView titleTv;
        public TextView linkTv;
        public TextView descriptionTv;

        public DeviceItemViewHolder (View itemView)
        {
            super(itemView);

            // get references for text views
            linkTv = itemView.findViewById(R.id.website_link_tv);
            titleTv = itemView.findViewById(R.id.title_tv);
            descriptionTv = itemView.findViewById(R.id.description_tv);

            // setup click listener
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an adapter row, for example after
            // a removal, so the click is ignored.
            if (position != RecyclerView.NO_POSITION) {
                // LinkMovementMethod lets links inside linkTv respond to touches, but only after
                // the row has been clicked once.
                linkTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

}
