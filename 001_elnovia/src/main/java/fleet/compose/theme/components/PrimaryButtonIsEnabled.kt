package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/** [PrimaryButton] for places without a context receiver, enabled while [isEnabled]; the title is [text], [label] or [title]. */
@Composable
fun PrimaryButton(
  isEnabled: Boolean,
  text: String? = null,
  modifier: Modifier = Modifier,
  label: String? = null,
  title: String? = null,
  onClick: HandlerScope.() -> Unit,
) = ElnoviaContext.Root.PrimaryButton(text ?: label ?: title, modifier, isEnabled, onClick = onClick)
