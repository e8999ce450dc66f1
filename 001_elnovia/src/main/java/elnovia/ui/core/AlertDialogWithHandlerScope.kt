package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

/**
 * The form of [alertDialog] that takes its [actions] as an array, a do-not-ask cell that never holds null, and an
 * [onAction] that runs with the handler scope of the chosen action as its receiver.
 */
@Composable
@JvmName("alertDialogWithActionArray")
fun ElnoviaContext.alertDialog(
  title: String,
  message: String,
  doNotAskCell: StateCell<DoNotAsk>?,
  onAction: HandlerScope.(AlertDialogResult) -> Unit,
  actions: Array<AlertDialogAction>,
  modifier: Modifier = Modifier,
) {
  alertDialog(title, message, doNotAskCell?.let(::NullableDoNotAskCell), onAction, *actions, modifier = modifier)
}

/** Shows [cell] as a cell of nullable values; an update to null leaves the value as it was. */
private class NullableDoNotAskCell(private val cell: StateCell<DoNotAsk>) : StateCell<DoNotAsk?> {
  override fun ReadScope.read(): DoNotAsk? = with(cell) { read() }

  override fun update(f: (DoNotAsk?) -> DoNotAsk?) {
    cell.update { f(it) ?: it }
  }
}
