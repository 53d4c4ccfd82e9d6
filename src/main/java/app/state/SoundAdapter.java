/*
 * Lists the base sounds as title and image rows. Tapping one stores it in the static selectedItem
 * and, for two specific sounds, adds an extra layer to the shared list returned by MenuFragment's
 * companion. It then navigates to the reproducer destination. PlayerAdapter reads this static
 * selection through the companion to find the locked base sound. setSelectedItem and the
 * companion's setSelected both write the same field.
 */
package app.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.PlaybackEntry;
import models.SoundItem;

import raldadex.sleep.rainrelax.MainActivity;
import raldadex.sleep.rainrelax.MenuFragment;
import raldadex.sleep.rainrelax.R;

public final class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {
   public static final SoundAdapter.SoundAdapterCompanion companion = new SoundAdapter.SoundAdapterCompanion();
   /**
    * Static, so it outlives any adapter instance; it is null until the first tap or setter call.
    */
   private static SoundItem selectedItem;
   private Context context;
   private MainActivity activity;
   private ArrayList<SoundItem> items;

   public SoundAdapter(Context context, MainActivity activity, ArrayList<SoundItem> items) {
      super();
      this.context = context;
      this.activity = activity;
      this.items = items;
   }

   public static final SoundItem getSelectedItem() {
      return selectedItem;
   }

   public static final void setSelectedItem(SoundItem item) {
      selectedItem = item;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(SoundAdapter.SoundViewHolder holder, int position) {
      holder.getTitle().setText(this.items.get(position).getTitle());
      holder.getImage().setImageResource(this.items.get(position).getImageRes());
      // The lambda captures the position at bind time, and each rebind attaches a new listener.
      holder.getImage().setOnClickListener(view -> onImageClick(this, position, view));
   }

   @Override
   public SoundAdapter.SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(this.context).inflate(R.layout.sound_item, parent, false);
      return new SoundViewHolder(view);
   }

   private static final void onImageClick(SoundAdapter adapter, int position, View view) {
      // Stored before navigating so the player screen finds the selection when it binds its rows.
      selectedItem = adapter.items.get(position);
      // Thunder and in-car sounds are played together with an extra background layer
      if (adapter.items.get(position).getSoundRes() == R.raw.thunder) {
         ArrayList<PlaybackEntry> sounds = MenuFragment.Companion.getSounds();
         // Appends to the shared list in place at volume 0.4 on every such tap, without looking
         // for an existing entry.
         sounds.add(new PlaybackEntry(R.raw.streetrain, 0.4F));
      } else if (adapter.items.get(position).getSoundRes() == R.raw.insidecar) {
         ArrayList<PlaybackEntry> sounds = MenuFragment.Companion.getSounds();
         sounds.add(new PlaybackEntry(R.raw.car, 0.4F));
      }

      // Runs after the selection and list updates, so the reproducer screen starts with both
      // already in place.
      Navigation.findNavController(adapter.activity, R.id.nav_host_fragment).navigate(R.id.reproducer);
   }

   /**
    * getSelected reads the static field directly, and setSelected goes through the static setter.
    */
   public static final class SoundAdapterCompanion {
      private SoundAdapterCompanion() {
      }

      public final SoundItem getSelected() {
         return SoundAdapter.selectedItem;
      }

      public final void setSelected(SoundItem item) {
         SoundAdapter.setSelectedItem(item);
      }
   }

   /**
    * Caches the title, image and container views from the sound_item layout once per row.
    */
   public static final class SoundViewHolder extends RecyclerView.ViewHolder {
      private TextView title;
      private ImageView image;
      private RelativeLayout container;

      public SoundViewHolder(View itemView) {
         super(itemView);
         this.title = itemView.findViewById(R.id.title);
         this.image = itemView.findViewById(R.id.img);
         this.container = itemView.findViewById(R.id.preguntaContainer);
      }

      public final ImageView getImage() {
         return this.image;
      }

      public final TextView getTitle() {
         return this.title;
      }
   }
}
