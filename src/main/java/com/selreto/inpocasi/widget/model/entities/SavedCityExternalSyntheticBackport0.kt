/*
 * Declares an empty class that has no fields, methods or behavior.
 */
package com.selreto.inpocasi.widget.model.entities

class SavedCityExternalSyntheticBackport0 {
}
