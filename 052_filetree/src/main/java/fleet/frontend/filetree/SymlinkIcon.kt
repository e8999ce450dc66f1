package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.icon

/**
 * The small link mark drawn after the name of a symlink entry in the files tree, tinted like the
 * tree's secondary text.
 */
@Composable
internal fun ElnoviaContext.symlinkIcon() {
  icon(IconKeys.Symlink, DpSize(12.dp, 12.dp), palette = mapOf("icon" to theme[ThemeKeys.listItemTextSecondary]))
}
