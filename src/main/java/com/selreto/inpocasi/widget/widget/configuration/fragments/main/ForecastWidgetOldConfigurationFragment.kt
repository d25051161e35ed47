/*
 * Configuration screen for the older forecast widget that lets the user swipe between two design
 * previews: the standard layout and the flip-clock layout. A ViewPager2 shows one preview image
 * per page and starts on the page that matches the stored flip-clock option. Previous and next
 * arrow buttons page through it, fading and enabling according to the position. On Done the
 * selected page is saved as the flip-clock option, and initWidget refreshes the widget as the
 * NORMAL_OLD type.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.widget.common.updateForecastWidget
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType
import kotlin.math.min

class ForecastWidgetOldConfigurationFragment : BaseForecastWidgetOldConfigurationFragment() {

    private val widgetDesignViewPager: ViewPager2 by bind(R.id.widget_design_viewpager)
    private val btnDesignPrevious: ImageView by bind(R.id.btn_previous)
    private val btnDesignNext: ImageView by bind(R.id.btn_next)

    override val layoutResource: Int
        get() = R.layout.widget_config_forecast_old

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateDesignOptions()
    }

    override fun onDoneButtonClick(): Boolean {
        setDesignOption()
        return super.onDoneButtonClick()
    }

    override fun initWidget() {
        updateForecastWidget(
            context = requireContext(),
            appWidgetId = appWidgetId,
            widgetType = ForecastWidgetType.NORMAL_OLD,
            forceRefresh = true
        )
    }

    /**
     * The order of images matters: index 1 is read as the flip-clock design both when restoring
     * the page and when saving it.
     */
    private fun populateDesignOptions() {
        val images: List<Int> = listOf(
            R.drawable.widget_old_preview,
            R.drawable.widget_old_flip_clock_preview,
        )

        val adapter: RecyclerView.Adapter<*> = WidgetDesignPreviewsAdapter(images)

        widgetDesignViewPager.adapter = adapter
        // Page 1 is the flip clock design
        widgetDesignViewPager.currentItem = if (
            SharedPreferencesRepository.getWidgetFlipClockDisplayOption(
                requireContext(),
                appWidgetId
            )
        ) 1 else 0

        widgetDesignViewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // Alpha tracks how far the pager is from each end. With two pages, position 0
                    // at offset 0.5 gives previous 0.5 and next 2 - 0.5 - 1 = 0.5, while resting
                    // on page 0 gives previous 0 and next 1. min caps both at fully opaque.
                    btnDesignPrevious.alpha = min(position + positionOffset, 1.0f)
                    btnDesignNext.alpha =
                        min((adapter.itemCount - (position + positionOffset) - 1), 1.0f)
                }

                override fun onPageSelected(position: Int) {
                    // Each arrow is disabled on the page it cannot move away from: previous on the
                    // first page, next on the last.
                    btnDesignPrevious.isEnabled = position > 0
                    btnDesignNext.isEnabled = position < adapter.itemCount - 1
                }
            }
        )
        btnDesignPrevious.setOnClickListener { widgetDesignViewPager.currentItem -= 1 }
        btnDesignNext.setOnClickListener { widgetDesignViewPager.currentItem += 1 }
    }

    private fun setDesignOption() {
        // Any page other than 1 saves false.
        SharedPreferencesRepository.setWidgetFlipClockDisplayOption(
            context = requireContext(),
            appWidgetId = appWidgetId,
            showFlipClock = widgetDesignViewPager.currentItem == 1
        )
    }

    /**
     * Pages are plain ImageViews showing one drawable each. CENTER_INSIDE shrinks a preview to fit
     * the page without cropping and never enlarges it.
     */
    private class WidgetDesignPreviewsAdapter(
        val images: List<Int>,
    ) : RecyclerView.Adapter<WidgetDesignPreviewsAdapter.ViewHolder>() {

        class ViewHolder(
            val previewImageView: ImageView,
        ) : RecyclerView.ViewHolder(previewImageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            return ViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.previewImageView.setImageResource(images[position])
        }

        override fun getItemCount(): Int {
            return images.size
        }

    }

}
