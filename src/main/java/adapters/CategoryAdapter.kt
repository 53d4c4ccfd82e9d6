/*
 * Inflates one category_item row per SoundCategory and rebuilds the nested grid on every bind,
 * with a new three-column GridLayoutManager and a new child adapter. The constructor's context and
 * activity, and the callback when there is one, are passed straight to that child adapter,
 * together with the category's item list.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.state.PlayerAdapter
import app.state.SoundAdapter
import models.SoundCategory
import raldadex.sleep.rainrelax.MainActivity
import raldadex.sleep.rainrelax.R

// Rows of sound categories: the title (hidden when empty) over a grid of the category's sounds;
// with a callback the grid is the player's mixer, otherwise the menu's scene picker.
class CategoryAdapter(
    private val context: Context,
    private val activity: MainActivity,
    private val items: ArrayList<SoundCategory>,
    private val callback: ((Int, Int, Float) -> Unit)? = null
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.category_item, parent, false))

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = items[position]
        holder.title.text = category.title
        // isNullOrEmpty treats a null title and "" alike. The explicit VISIBLE branch matters
        // because holders are recycled: a row that last showed an untitled category must show its
        // title again.
        holder.title.visibility = if (category.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A fresh layout manager and adapter on each bind mean a recycled holder never keeps the
        // grid of the category it showed before.
        holder.grid.layoutManager = GridLayoutManager(context, 3)
        holder.grid.adapter = if (callback == null) {
            // category.items is nullable in SoundCategory and is handed over unchanged.
            SoundAdapter(context, activity, category.items)
        } else {
            PlayerAdapter(context, activity, category.items, callback)
        }
    }

    /**
     * The title and grid views are looked up once per inflated row and reused on every later bind.
     */
    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.categoryTitle)
        val grid: RecyclerView = itemView.findViewById(R.id.categoryItems)
    }
}
