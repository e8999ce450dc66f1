package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/** [PrimaryButton] on [context] titled [title] (or [name]); a click runs [action] when given, else [onClick]. */
@Composable
fun PrimaryButton(
  context: ElnoviaContext,
  title: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  action: (HandlerScope.() -> Unit)? = null,
  name: String? = null,
  onClick: HandlerScope.() -> Unit = {},
) = context.PrimaryButton(title ?: name, modifier, enabled, onClick = action ?: onClick)
