package fleet.frontend.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.Trigger

/**
 * [ActionGhostButton] in a row (the close button of a dialog header): it runs [action] and shows [icon]. The row's
 * view context draws it, or the root one. Arguments go by name ([noClash] is never passed).
 */
@Composable
fun RowScope.ActionGhostButton(vararg noClash: Unit, action: Trigger, icon: ThemeKey<String>?, modifier: Modifier = Modifier) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).ActionGhostButton(action, overrideIconKey = icon, modifier = modifier)
