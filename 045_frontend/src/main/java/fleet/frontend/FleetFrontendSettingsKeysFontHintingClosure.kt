/*
 * Turns a FontHinting value into its enum name, the same string that FontHintingClosure2 parses
 * back into the enum.
 */
@file:OptIn(ExperimentalTextApi::class)

package fleet.frontend

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontHinting

internal object FleetFrontendSettingsKeysFontHintingClosure : (FontHinting) -> String {
  override fun invoke(p1: FontHinting): String {
    return p1.name
  }
}
