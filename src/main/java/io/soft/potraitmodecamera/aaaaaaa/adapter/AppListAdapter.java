/*
 * Shows a list of AppList entries as cards, each with a name and an icon loaded through Glide, and
 * opens an entry's URL when its card is tapped. The adapter holds the list it was given rather
 * than a copy, so the adapter and the caller share one list object. The nested ViewHolder reads
 * that list and the adapter's context through its outer instance when it handles a click.
 */
package io.soft.potraitmodecamera.aaaaaaa.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.soft.potraitmodecamera.R;
import io.soft.potraitmodecamera.aaaaaaa.modal.AppList;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    ArrayList<AppList> appList = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    View currentItemView;

    /**
     * The list is kept by reference, so changes the caller makes to it show up here once the
     * adapter is notified.
     */
    public AppListAdapter(Context context, ArrayList<AppList> appList) {
        this.context = context;
        this.appList = appList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentItemView = inflater.inflate(R.layout.splash_list_item, parent, false);
        return new ViewHolder(currentItemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameView.setText(appList.get(position).getAppName());
        // centerCrop fills the icon view, and the logo placeholder stays in place until the image
        // at getAppImage arrives.
        Glide.with(context)
                .load(appList.get(position).getAppImage())
                .apply(
                        new RequestOptions().centerCrop().placeholder(R.mipmap.logo))
                .into(holder.iconView);
    }


    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Clears the held list, refills it from list, then redraws every row. If list is the very
     * object the adapter holds, clear empties it first and nothing is added back.
     */
    public void resetAppList(ArrayList<AppList> list)
    {
        appList.clear();
        appList.addAll(list);
       notifyDataSetChanged();
    }
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            nameView.setSelected(true);
            iconView = itemView.findViewById(R.id.ivApp);
            cardView = itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // getAdapterPosition is NO_POSITION when the row has been removed or the data
                   // has changed before layout caught up, and indexing the list with it would
                   // fail.
                   if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                       return;
                   }
                   try
                   {
                       // ACTION_VIEW lets the system choose whichever app handles the entry's URL.
                       // When no app does, startActivity throws and the toast below is shown
                       // instead.
                       context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(getAdapterPosition()).getAppUrl())));
                   }
                   catch (ActivityNotFoundException e)
                   {
                       Toast.makeText(context,"You don't have Google Play installed",Toast.LENGTH_LONG).show();
                   }
                }
            });
        }
    }
}
