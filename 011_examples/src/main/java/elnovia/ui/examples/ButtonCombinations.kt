package elnovia.ui.examples

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.IconSide
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * Shows each button builder (one per size) in one row of combinations: text only, icon on the
 * left, icon on the right, with a hint, disabled and loading.
 */
@Composable
internal fun ElnoviaContext.ButtonCombinations(
  vararg builders: @Composable ElnoviaContext.(text: String, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?, enabled: Boolean, isLoading: Boolean) -> Unit,
) {
  val icon = ThemeKey<String>("icons.settings")
  Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
    for (builder in builders) {
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        builder("Button", null, IconSide.Left, null, true, false)
        builder("Button", icon, IconSide.Left, null, true, false)
        builder("Button", icon, IconSide.Right, null, true, false)
        builder("Button", null, IconSide.Left, "Hint", true, false)
        builder("Button", null, IconSide.Left, null, false, false)
        builder("Button", null, IconSide.Left, null, true, true)
      }
    }
  }
}
