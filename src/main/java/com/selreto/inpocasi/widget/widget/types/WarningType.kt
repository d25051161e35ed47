/*
 * Models a warning state: none, or an icon resource with wind and rain texts.
 */
package com.selreto.inpocasi.widget.widget.types

sealed class WarningType {
    class NoWarning: WarningType()
    data class Warning(val iconResource: Int,
                       val windText: String,
                       val rainText: String): WarningType()
}
