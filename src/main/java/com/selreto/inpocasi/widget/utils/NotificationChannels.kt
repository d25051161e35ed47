/*
 * Holds the notification channel id constant for widget notifications.
 */
package com.selreto.inpocasi.widget.utils

object NotificationChannels {

    const val CHANNEL_WIDGET_ID = "widget_notifications"
}
