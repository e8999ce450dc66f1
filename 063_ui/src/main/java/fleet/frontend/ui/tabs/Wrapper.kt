package fleet.frontend.ui.tabs

import kotlin.jvm.JvmInline

/**
 * Private to this file, so nothing outside it can construct or read a Wrapper.
 */
@JvmInline private value class Wrapper<T>(val value: T)
