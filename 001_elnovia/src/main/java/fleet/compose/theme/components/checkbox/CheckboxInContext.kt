package fleet.compose.theme.components.checkbox

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.LocalContentColor
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

/**
 * [Checkbox] called on a context: the label is given as text (label or text) or as content; the
 * change goes to onCheckedChange (or onChange).
 */
@Composable
fun ElnoviaContext.Checkbox(
  checked: Boolean,
  onCheckedChange: ((Boolean) -> Unit)? = null,
  label: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
  text: String? = null,
  onChange: ((Boolean) -> Unit)? = null,
  content: (@Composable () -> Unit)? = null,
) {
  val caption = label ?: text
  val labelContent: (@Composable () -> Unit)? = content ?: caption?.let { { UiText(it, LocalContentColor.current) } }
  Checkbox(
    checked = checked,
    onCheckedChange = { (onCheckedChange ?: onChange)?.invoke(it) },
    modifier = modifier,
    align = verticalAlignment,
    enabled = enabled,
    labelContent = labelContent,
  )
}

/** The same, for calls that pass the context (or the layout scope standing in for it) first. */
@Composable
fun Checkbox(context: Any?, checked: Boolean, onCheckedChange: (Boolean) -> Unit, text: String? = null, modifier: Modifier = Modifier) {
  ((context as? ElnoviaContext) ?: ElnoviaContext.Root).Checkbox(checked, onCheckedChange, text, modifier)
}

/** The same, with the state given as value and the label drawn by content run on the context. */
@Composable
fun ElnoviaContext.Checkbox(
  value: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  label: (@Composable ElnoviaContext.() -> Unit)?,
) {
  val context = this
  Checkbox(
    checked = value,
    onCheckedChange = onCheckedChange,
    modifier = modifier,
    labelContent = label?.let { content -> { content(context) } },
  )
}

/** [Checkbox] placed in a column: the label is text or content; the change goes to onCheckedChange (or onChange). */
@Composable
fun ColumnScope.Checkbox(
  checked: Boolean,
  onCheckedChange: ((Boolean) -> Unit)? = null,
  text: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onChange: ((Boolean) -> Unit)? = null,
  content: (@Composable () -> Unit)? = null,
) = labelledCheckbox(checked, { (onCheckedChange ?: onChange)?.invoke(it) }, text, modifier, enabled, content)

/** [Checkbox] placed in a row: the label is text or content; the change goes to onCheckedChange (or onChange). */
@Composable
fun RowScope.Checkbox(
  checked: Boolean,
  onCheckedChange: ((Boolean) -> Unit)? = null,
  text: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onChange: ((Boolean) -> Unit)? = null,
  content: (@Composable () -> Unit)? = null,
) = labelledCheckbox(checked, { (onCheckedChange ?: onChange)?.invoke(it) }, text, modifier, enabled, content)

/** The [Checkbox] of a layout scope, its label [content] or else [text]. */
@Composable
private fun labelledCheckbox(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  text: String?,
  modifier: Modifier,
  enabled: Boolean,
  content: (@Composable () -> Unit)?,
) {
  val labelContent: (@Composable () -> Unit)? = content ?: text?.let { { UiText(it, LocalContentColor.current) } }
  Checkbox(
    checked = checked,
    onCheckedChange = onCheckedChange,
    modifier = modifier,
    enabled = enabled,
    labelContent = labelContent,
  )
}

/** [TriStateCheckbox] whose click goes to onChange, with an optional text label. */
@Composable
fun TriStateCheckbox(
  state: CheckboxState,
  modifier: Modifier = Modifier,
  text: String? = null,
  enabled: Boolean = true,
  onChange: () -> Unit,
) {
  if (text != null) {
    TriStateCheckbox(state = state, onClick = onChange, label = text, modifier = modifier, enabled = enabled)
  }
  else {
    TriStateCheckbox(state = state, onClick = onChange, modifier = modifier, enabled = enabled)
  }
}
