package fleet.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/** The alpha that content drawn inside gives its color; fully opaque when nothing provides one. */
val LocalContentAlpha: ProvidableCompositionLocal<Float> = compositionLocalOf { 1f }
