/*
 * Declares an exception type that carries no message or cause and extends java.lang.Exception.
 */
package com.selreto.inpocasi.widget.widget.model.errors

class InvalidRadarImageException : java.lang.Exception()
