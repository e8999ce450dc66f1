package elnovia.ui.core.animation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** Whether views animate their changes (scrolling, ...); when false they jump to the end state. */
val localIsAnimationEnabled: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { true }
