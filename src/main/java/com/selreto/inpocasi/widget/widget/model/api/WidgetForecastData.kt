/*
 * Common properties of a forecast series: value lists, a start time and a step.
 */
package com.selreto.inpocasi.widget.widget.model.api

interface WidgetForecastData {
    val temperature: List<Int>
    val weather: List<Int>
    val gust: List<Int>
    val rain: List<Float>
    val startTime: Long
    val step: Int
}
