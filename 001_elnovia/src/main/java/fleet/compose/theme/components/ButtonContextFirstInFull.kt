package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/**
 * [Button] on [context], for calls that pass the context first and every argument in its place: laid out with
 * [modifier] (none when null), titled [text], in [style] (the default one when null), with [icon] and [hintText];
 * a button [isLoading] or [disabled] cannot be clicked, [tooltip] shows on hover, and a click calls [onClick].
 */
@Composable
fun Button(
  context: ElnoviaContext,
  modifier: Modifier?,
  text: String?,
  style: ButtonStyle?,
  icon: ThemeKey<String>?,
  hintText: String?,
  isLoading: Boolean,
  disabled: Boolean,
  tooltip: String?,
  onClick: (HandlerScope) -> Unit,
) = context.Button(
  text = text,
  modifier = modifier ?: Modifier,
  style = style ?: context.buttonStyle(),
  icon = icon,
  hintText = hintText,
  isLoading = isLoading,
  disabled = disabled,
  tooltip = tooltip,
  onClick = { onClick(this) },
)
