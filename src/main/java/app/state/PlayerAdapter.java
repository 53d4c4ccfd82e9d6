/*
 * Drives the mixer grid on the player screen, where each SoundItem row is in one of three states.
 * The base sound chosen through SoundAdapter is dimmed, unclickable and shows a fixed label. A
 * selected layer shows a volume SeekBar in place of its title. An unselected layer shows only its
 * title. Tapping a layer toggles its isSelected flag, reports the position, sound resource and
 * current volume through the selected callback, and swaps title and bar with fade animations, with
 * new selections capped by Reproducer's active count. Moving a bar sends the sound resource and
 * raw progress to Reproducer's volume listener. Selection lives in the SoundItem objects, so a
 * rebind redraws the same state.
 */
package app.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import models.SoundItem;

import raldadex.sleep.rainrelax.MainActivity;
import raldadex.sleep.rainrelax.R;
import raldadex.sleep.rainrelax.Reproducer;

public final class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder> {
   /**
    * Has no members; its private constructor lets this be the only instance.
    */
   public static final PlayerAdapter.PlayerAdapterCompanion companion = new PlayerAdapter.PlayerAdapterCompanion();
   /**
    * Static, so it is shared by every PlayerAdapter; each tap overwrites it with the tapped item.
    */
   private static SoundItem lastClicked;
   private Context context;
   private MainActivity activity;
   private ArrayList<SoundItem> items;
   /**
    * Receives the adapter position, the raw sound resource id and a volume from 0.0 to 1.0, taken
    * as bar progress divided by 100.
    */
   private final Function3<Integer, Integer, Float, Unit> selectedCallback;

   public PlayerAdapter(
      Context context, MainActivity activity, ArrayList<SoundItem> items, Function3<? super Integer, ? super Integer, ? super Float, Unit> selected
   ) {
      super();
      this.context = context;
      this.activity = activity;
      this.items = items;
      // The cast only drops the wildcard bounds; with erased generics no runtime check happens.
      this.selectedCallback = (Function3<Integer, Integer, Float, Unit>)selected;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(PlayerAdapter.PlayerViewHolder holder, int position) {
      holder.getTitle().setText(this.items.get(position).getTitle());
      holder.getImage().setImageResource(this.items.get(position).getImageRes());
      // The sound picked on the previous screen is always playing and cannot be toggled here
      if (this.items.get(position).getSoundRes() != SoundAdapter.companion.getSelected().getSoundRes()) {
         holder.getImage().setOnClickListener(view -> onImageClick(this, position, holder, view));
         holder.getImage().setAlpha(1F);
         if (this.items.get(position).isSelected()) {
            // A selected item swaps its title for the volume bar.
            holder.getTitle().setVisibility(View.INVISIBLE);
            holder.getProgressBar().setVisibility(View.VISIBLE);
            holder.getImage().setBackgroundResource(R.drawable.selecteditem);
            // The stored 0.0 to 1.0 volume becomes a bar position: 0.4 gives 40, and the int cast
            // truncates, so 0.455 gives 45.
            holder.getProgressBar().setProgress((int)(this.items.get(position).getVolume() * 100));
         } else {
            holder.getTitle().setVisibility(View.VISIBLE);
            holder.getProgressBar().setVisibility(View.INVISIBLE);
            // Resource 0 clears the background so a recycled row does not keep the selected
            // highlight.
            holder.getImage().setBackgroundResource(0);
         }
      } else {
         // Removing the listener stops a recycled row that was clickable from letting the base
         // sound be toggled.
         holder.getImage().setOnClickListener(null);
         holder.getImage().setBackgroundResource(R.drawable.defaultitem);
         holder.getImage().setAlpha(0.6F);
         holder.getTitle().setVisibility(View.VISIBLE);
         holder.getProgressBar().setVisibility(View.INVISIBLE);
         // Overrides the title set above with a fixed string for the base sound.
         holder.getTitle().setText(this.context.getString(R.string.defadeffult));
      }

      // A new listener replaces the previous one on every bind; fromUser is not checked, so
      // changes made in code are forwarded too.
      holder.getProgressBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Function2<Integer, Integer, Unit> volumeListener = Reproducer.ReproducerCompanion.getVolumeListener();
            // The volume listener gets the raw 0 to 100 progress, while the selected callback gets
            // it divided by 100.
            volumeListener.invoke(items.get(position).getSoundRes(), progress);
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
         }
      });
   }

   @Override
   public PlayerAdapter.PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(this.context).inflate(R.layout.sound_item_player, parent, false);
      return new PlayerViewHolder(view);
   }

   /**
    * In both toggle branches the callback runs first, with the bar's current progress, then the
    * views swap, then the isSelected flag is updated.
    */
   private static final void onImageClick(PlayerAdapter adapter, int position, PlayerAdapter.PlayerViewHolder holder, View view) {
      lastClicked = adapter.items.get(position);
      // Deselecting fades the bar out and the title in, then clears the flag and the highlight.
      if (adapter.items.get(position).isSelected()) {
         adapter.selectedCallback
            .invoke(
               position,
               adapter.items.get(position).getSoundRes(),
               holder.getProgressBar().getProgress() / 100F
            );
         holder.getProgressBar()
            .startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.fragment_fade_exit));
         holder.getTitle()
            .startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.fragment_fade_enter));
         holder.getTitle().setVisibility(View.VISIBLE);
         holder.getProgressBar().setVisibility(View.INVISIBLE);
         adapter.items.get(position).setSelected(false);
         holder.getImage().setBackgroundResource(0);
      } else if (Reproducer.ReproducerCompanion.getActiveCount() < 5) {
         // At most five sounds may play at the same time
         adapter.selectedCallback
            .invoke(
               position,
               adapter.items.get(position).getSoundRes(),
               holder.getProgressBar().getProgress() / 100F
            );
         holder.getTitle()
            .startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.fragment_fade_exit));
         holder.getProgressBar()
            .startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.fragment_fade_enter));
         holder.getProgressBar().setVisibility(View.VISIBLE);
         holder.getTitle().setVisibility(View.INVISIBLE);
         adapter.items.get(position).setSelected(true);
         holder.getImage().setBackgroundResource(R.drawable.selecteditem);
      } else {
         // At the limit, the item stays unselected and only the message panel is shown.
         adapter.activity.showMessagePanel(adapter.context.getString(R.string.limit));
      }
   }

   public static final class PlayerAdapterCompanion {
      private PlayerAdapterCompanion() {
      }
   }

   /**
    * Caches the title, image, container and SeekBar views from the sound_item_player layout once
    * per row.
    */
   public static final class PlayerViewHolder extends RecyclerView.ViewHolder {
      private TextView title;
      private ImageView image;
      private RelativeLayout container;
      private SeekBar progressBar;

      public PlayerViewHolder(View itemView) {
         super(itemView);
         this.title = itemView.findViewById(R.id.title);
         this.image = itemView.findViewById(R.id.img);
         this.container = itemView.findViewById(R.id.preguntaContainer);
         this.progressBar = itemView.findViewById(R.id.progbar);
      }

      public final RelativeLayout getContainer() {
         return this.container;
      }

      public final ImageView getImage() {
         return this.image;
      }

      public final SeekBar getProgressBar() {
         return this.progressBar;
      }

      public final TextView getTitle() {
         return this.title;
      }
   }
}
