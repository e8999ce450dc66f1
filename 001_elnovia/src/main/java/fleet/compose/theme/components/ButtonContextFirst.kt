package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/** [Button] on [context], for calls that pass the context first; the title is [text] or [name]. */
@Composable
fun Button(
  context: ElnoviaContext,
  text: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  name: String? = null,
  onClick: HandlerScope.() -> Unit = {},
) = context.Button(text ?: name, modifier, enabled = enabled, onClick = onClick)
