/*
 * Binds a list of MenuItem2 entries into rows built from the menu_item layout, each showing a
 * title and an image. The image comes from a bundled drawable whose resource name is the item's
 * image file name up to its first dot. If that lookup throws, Glide loads the item's image link
 * instead. Tapping the image hands the item's app id and link to the activity's launchAppOrLink.
 * The adapter stores the caller's list reference and reads it by position on every bind and click.
 */
package app.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.text.StringsKt;

import models.MenuItem2;

import raldadex.sleep.rainrelax.MainActivity;
import raldadex.sleep.rainrelax.R;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
   private Context context;
   private MainActivity activity;
   private ArrayList<MenuItem2> items;

   public MenuAdapter(Context context, MainActivity activity, ArrayList<MenuItem2> items) {
      super();
      this.context = context;
      this.activity = activity;
      this.items = items;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(MenuAdapter.MenuViewHolder holder, int position) {
      try {
         holder.getTitle().setText(this.items.get(position).getTitle());

         try {
            // Use the bundled drawable named like the image file, without its extension
            int drawableId = this.context.getResources().getIdentifier(
               StringsKt.split(this.items.get(position).getImage(), new String[]{"."}, false, 0).get(0),
               "drawable", this.context.getApplicationInfo().packageName);
            // A resource id of 0 makes getDrawable throw Resources.NotFoundException, which is
            // what sends control to the fallback below.
            holder.getImage().setImageDrawable(this.context.getResources().getDrawable(drawableId));
         } catch (Exception e) {
            // No bundled drawable: load the image from its URL instead
            String imageUrl = Objects.requireNonNull(this.items.get(position).getImgLink());
            // The placeholder shows until the download finishes; RGB_565 decodes at two bytes per
            // pixel instead of four, and override scales the result to 150 by 150 pixels.
            Glide.with(this.context)
               .load(imageUrl)
               .placeholder(R.drawable.defimg)
               .format(DecodeFormat.PREFER_RGB_565)
               .apply(new RequestOptions().override(150, 150))
               .into(holder.getImage());
         }

         // If requireNonNull above throws for a missing image link, the outer catch ends this bind
         // before the listener is attached; the lambda captures the position at bind time.
         holder.getImage().setOnClickListener(view -> onImageClick(this, position, view));
      } catch (Exception e) {
      }
   }

   @Override
   public MenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
      // the layout's params resolve.
      View view = LayoutInflater.from(this.context).inflate(R.layout.menu_item, parent, false);
      return new MenuViewHolder(view);
   }

   /**
    * A null app id or link throws NullPointerException here, before the activity is called.
    */
   private static final void onImageClick(MenuAdapter adapter, int position, View view) {
      String packageName = Objects.requireNonNull(adapter.items.get(position).getAppId());
      String link = Objects.requireNonNull(adapter.items.get(position).getBitlyLink());
      adapter.activity.launchAppOrLink(packageName, link);
   }

   /**
    * Looks up the title and image views once, when the row is created, so binds reuse them.
    */
   public static final class MenuViewHolder extends RecyclerView.ViewHolder {
      private TextView title;
      private ImageView image;

      public MenuViewHolder(View itemView) {
         super(itemView);
         this.title = itemView.findViewById(R.id.title);
         this.image = itemView.findViewById(R.id.menuImg);
      }

      public final ImageView getImage() {
         return this.image;
      }

      public final TextView getTitle() {
         return this.title;
      }
   }
}
