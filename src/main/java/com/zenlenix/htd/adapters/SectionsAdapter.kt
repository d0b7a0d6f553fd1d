/*
 * Supplies a fixed list of ten drawable resource IDs to an AdapterView, one image per row. getView
 * reuses row views. It inflates item_section only when no view is passed in and attaches a
 * ViewHolder as the view's tag, so the ImageView lookup runs once per inflated view. It then sets
 * the image for the position.
 */
package com.zenlenix.htd.adapters

import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.zenlenix.htd.R

class SectionsAdapter (activity: AppCompatActivity): BaseAdapter(){

    /**
     * List order is display order: position n shows sections[n], and getCount reports its size,
     * 10.
     */
    private val sections = listOf(
        R.drawable.img01_0,
        R.drawable.img02_0,
        R.drawable.img03_0,
        R.drawable.img04_0,
        R.drawable.img05_0,
        R.drawable.img06_0,
        R.drawable.img07_0,
        R.drawable.img08_0,
        R.drawable.img09_0,
        R.drawable.img10_0
    )

    private val inflater : LayoutInflater = LayoutInflater.from(activity)

    override fun getCount(): Int {
        return sections.size
    }

    /**
     * Returns the drawable resource ID itself; a position outside 0..9 throws
     * IndexOutOfBoundsException from the list.
     */
    override fun getItem(position: Int): Int {
        return sections[position]
    }

    /**
     * The position doubles as the item ID because the list never changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        val holder: ViewHolder
        var convertView = view
        if (convertView == null) {
            // With attachToRoot false the AdapterView adds the row itself; parent only supplies
            // layout params.
            convertView = inflater.inflate(R.layout.item_section, parent, false)
            convertView.tag = ViewHolder(convertView)
        }
        // A recycled view already carries the holder from its first inflation, so this cast relies
        // on every view coming from this method.
        holder = convertView!!.tag as ViewHolder
        
        holder.ivSection.setImageResource(getItem(position))

        return convertView
    }

    inner class ViewHolder(view: View) {

        var view: View = view
        val ivSection: ImageView = this.view.findViewById(R.id.ivSection)
    }
}
