/*
 * Shows the same themed checkmark icon three ways in a row spaced 10 dp: plain, with an explicit
 * size, and with a palette override.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal object ComposeImageComposeImageExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
      Icon(ThemeKey<String>("icons.checkmark"))
      // Same icon with an explicit size of 50 by 50 dp.
      Icon(ThemeKey<String>("icons.checkmark"), size = DpSize(50.dp, 50.dp))
      // The palette maps the key "icon" to the textSuccess value read from the example context's
      // theme.
      Icon(ThemeKey<String>("icons.checkmark"), palette = mapOf("icon" to example.theme[ThemeKeys.textSuccess]))
    }
  }
}
