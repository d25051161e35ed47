/*
 * Extension that wraps any nullable receiver, null included, in Optional.
 */
@file:JvmName("OptionalKt")

package com.selreto.inpocasi.widget.utils

fun <T> T?.optional() = Optional.of(this)
