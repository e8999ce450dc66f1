package elnovia.ui.components.list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

// Forms of the list API for lists of text rows. The unused varargs keep the positional calls of the other forms from
// reaching these.

/**
 * A list over [items] whose rows are text: [primaryTextRenderer] gives the text of each row, which speed search
 * matches, and [secondaryTextRenderer], when given, a dimmed text beside it (set apart at the end of the row with
 * [ListViewOptions.disjunctPrimaryAndSecondaryDetails]). Rows are keyed by their items; confirming rows runs
 * [onConfirm] on their items.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  vararg noClash: Unit,
  options: ListViewOptions = ListViewOptions(),
  primaryTextRenderer: ReadScope.(T) -> String,
  secondaryTextRenderer: (ReadScope.(T) -> String?)? = null,
  onConfirm: (HandlerScope.(List<T>) -> Propagate)? = null,
): ListModel<T> = listModel(items.size, defaultListState(), options, onConfirm = onConfirm) { i ->
  val value = items[i]
  val primary = primaryTextRenderer(value)
  val secondary = secondaryTextRenderer?.invoke(this, value)
  ListItem(value as Any, value, textToMatch = primary) { opts ->
    textListRow(primary, secondary, opts, options.disjunctPrimaryAndSecondaryDetails)
  }
}

/** A row of [primary] text and, when given, [secondary] text after it or, when [disjunct], at the end of the row. */
@Composable
private fun ElnoviaContext.textListRow(primary: String, secondary: String?, opts: ListItemOpts, disjunct: Boolean) {
  val context = this
  defaultListCell(primary, opts = opts, trailingContent = secondary?.let { text ->
    @Composable { row, colors ->
      with(row) {
        Spacer(if (disjunct) Modifier.weight(1f) else Modifier.width(8.dp))
        context.UiText(AnnotatedString(text), colors.secondaryText, trim = Trim.End)
      }
    }
  })
}
