package elnovia.ui.core

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.windowManagement.api.Window

/** The window whose content is being composed. */
val LocalWindow: ProvidableCompositionLocal<Window> = staticCompositionLocalOf { error("No window is provided here") }

/** The same local under its older name. */
@get:JvmName("getLocalWindowLowercase")
val localWindow: ProvidableCompositionLocal<Window> get() = LocalWindow
