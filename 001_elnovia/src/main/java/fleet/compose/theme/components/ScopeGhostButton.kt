@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/**
 * [GhostButton] inside the content of a Row, with [icon] and/or [label]: the scopes that the
 * view-context layouts give their content are view contexts too; any other scope uses the root
 * context.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.GhostButton(
  icon: ThemeKey<String>? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  label: String? = null,
  onClick: HandlerScope.() -> Unit,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).GhostButton(icon, modifier, enabled, label = label, onClick = onClick)
