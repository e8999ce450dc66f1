/*
 * Turns a FontSmoothing value into its enum name, the same string form that FontEdgingClosure2
 * parses back with valueOf.
 */
@file:OptIn(ExperimentalTextApi::class)

package fleet.frontend

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontSmoothing

internal object FleetFrontendSettingsKeysFontEdgingClosure : (FontSmoothing) -> String {
  override fun invoke(p1: FontSmoothing): String {
    return p1.name
  }
}
