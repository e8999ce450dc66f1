package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/** [GhostButton] on [context] with [icon]; a click runs [action] when given, else [onClick]. */
@Composable
fun GhostButton(
  context: ElnoviaContext,
  icon: ThemeKey<String>,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  action: (HandlerScope.() -> Unit)? = null,
  onClick: HandlerScope.() -> Unit = {},
) = context.GhostButton(icon, modifier, enabled, onClick = action ?: onClick)
