@file:OptIn(ExperimentalTextApi::class)

package fleet.compose.theme.text

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontHinting
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.FontSmoothing

/** The font raster settings used when the user set none: grayscale anti-aliasing without hinting on macOS, the platform's own elsewhere. */
object FontRasterSettingsFleetDefaults {
  fun defaultForCurrentPlatform(): FontRasterizationSettings {
    val os = System.getProperty("os.name").orEmpty().lowercase()
    return if (os.startsWith("mac")) {
      FontRasterizationSettings(smoothing = FontSmoothing.AntiAlias, hinting = FontHinting.None, subpixelPositioning = true, autoHintingForced = false)
    }
    else {
      FontRasterizationSettings.PlatformDefault
    }
  }
}
