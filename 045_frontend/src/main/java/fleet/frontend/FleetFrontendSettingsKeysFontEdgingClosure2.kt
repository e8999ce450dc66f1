/*
 * Parses a stored string back into FontSmoothing by exact enum name; valueOf throws
 * IllegalArgumentException for unknown or differently cased names.
 */
@file:OptIn(ExperimentalTextApi::class)

package fleet.frontend

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontSmoothing

internal object FleetFrontendSettingsKeysFontEdgingClosure2 : (String) -> FontSmoothing {
  override fun invoke(p1: String): FontSmoothing {
    return FontSmoothing.valueOf(p1)
  }
}
