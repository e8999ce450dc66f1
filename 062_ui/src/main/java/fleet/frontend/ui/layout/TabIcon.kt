package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Icon
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/** The icon of a file tab, at the default icon size. */
@Composable
internal fun ElnoviaContext.tabIcon(icon: ThemeKey<String>) {
  Icon(icon)
}
