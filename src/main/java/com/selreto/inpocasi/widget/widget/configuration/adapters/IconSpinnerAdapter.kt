/*
 * Shows each IconType entry in a spinner row as its localized label next to its drawable. The same
 * row layout serves both the closed view and the drop-down list.
 */
package com.selreto.inpocasi.widget.widget.configuration.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.repository.IconsType

class IconSpinnerAdapter(
    context: Context,
    private val entries: Array<IconType>
) : ArrayAdapter<IconSpinnerAdapter.IconType>(context, R.layout.item_spinner_icon_type, entries) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return setupView(initView(convertView, parent), position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return setupView(initView(convertView, parent), position)
    }

    /**
     * Reuses a recycled row when the list offers one. Otherwise it inflates item_spinner_icon_type
     * without attaching it, because the list attaches the row itself.
     */
    private fun initView(convertView: View?, parent: ViewGroup): View {
        return if (convertView != null) {
            convertView
        } else {
            LayoutInflater.from(context).inflate(R.layout.item_spinner_icon_type, parent, false)
        }
    }

    private fun setupView(itemView: View, position: Int): View {
        // The row layout must contain android.R.id.text1 and img_icon, because a null result
        // assigned to these non-null types throws.
        val text: TextView = itemView.findViewById(android.R.id.text1)
        val icon: ImageView = itemView.findViewById(R.id.img_icon)

        text.text = itemView.context.getString(entries[position].textRes)
        icon.setImageResource(entries[position].iconRes)

        return itemView
    }

    /**
     * Pairs an icon set with the label and preview image shown for it. Only textRes and iconRes
     * are read in this adapter.
     */
    data class IconType(
        val type: IconsType,
        @StringRes val textRes: Int,
        @DrawableRes val iconRes: Int
    )
}
