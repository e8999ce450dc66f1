package fleet.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableFloatStateOf

/** The contrast setting of the application; views that read it are redrawn when it changes. */
val contrastSetting = mutableFloatStateOf(1f)

/** How strongly secondary content is shown, as an alpha factor: 1 draws it as it is, lower dims it. */
val LocalContrast: ProvidableCompositionLocal<Float> = compositionLocalOf { contrastSetting.floatValue }

/** The contrast factor of the application; see [LocalContrast]. */
val contrast: Float
  get() = contrastSetting.floatValue
