/*
 * Parses a FontHinting by exact enum name; any string that matches no constant makes valueOf throw
 * IllegalArgumentException.
 */
@file:OptIn(ExperimentalTextApi::class)

package fleet.frontend

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontHinting

internal object FleetFrontendSettingsKeysFontHintingClosure2 : (String) -> FontHinting {
  override fun invoke(p1: String): FontHinting {
    return FontHinting.valueOf(p1)
  }
}
