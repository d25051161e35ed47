/*
 * Declares an unchecked exception with no message, which LocationRepository.getLocation throws
 * when location access is unavailable.
 */
package com.selreto.inpocasi.widget.widget.model.errors

class LocationRestrictedException : RuntimeException()
