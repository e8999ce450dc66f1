package elnovia.ui.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.checkbox.Checkbox
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.read
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope

/**
 * The content of an alert dialog: the header with the title and a close button, the body, the
 * "do not ask again" box when there is a cell for it, and a row of the action buttons, the confirm
 * button taking the dialog's initial focus.
 */
internal fun AlertDialogAlertDialogClosure2x1(
  title: String,
  onAction: (HandlerScope, AlertDialogResult) -> Unit,
  doNotAsk: Boolean,
  confirmActionFocusRequester: FocusRequester,
  body: @Composable ElnoviaContext.() -> Unit,
  doNotAskCell: StateCell<DoNotAsk?>?,
  cancelAction: AlertDialogAction?,
  actions: Array<out AlertDialogAction>,
  confirmAction: AlertDialogAction.Confirm?,
): @Composable ColumnScope.() -> Unit = {
  val context = ElnoviaContext.Root
  // The choice reported is the box's state at the time of the click.
  fun currentDoNotAsk(): Boolean = doNotAskCell?.readNonReactive()?.value ?: doNotAsk

  Row(verticalAlignment = Alignment.Top, content = AlertDialogAlertDialogClosure2x1x1(title, onAction, doNotAsk))
  Spacer(Modifier.height(12.dp))
  context.body()
  if (doNotAskCell != null) {
    val current = context.read(doNotAskCell) ?: DoNotAsk(doNotAsk)
    Spacer(Modifier.height(12.dp))
    context.Checkbox(
      checked = current.value,
      onCheckedChange = { checked -> doNotAskCell.update { (it ?: current).copy(value = checked) } },
      label = current.label,
    )
  }
  Spacer(Modifier.height(20.dp))
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Cancel comes first, then the other actions in their order.
    val ordered = listOfNotNull(cancelAction) + actions.filter { it != cancelAction }
    for (action in ordered) {
      val onClick: HandlerScope.() -> Unit = { onAction(this, AlertDialogResult(action.type, currentDoNotAsk())) }
      when {
        action is AlertDialogAction.Confirm && action == confirmAction -> {
          val modifier = Modifier.focusRequester(confirmActionFocusRequester)
          if (action.dangerous) context.DangerousButton(action.name, modifier, action.enabled, onClick = onClick)
          else context.PrimaryButton(action.name, modifier, action.enabled, onClick = onClick)
        }
        action is AlertDialogAction.Confirm -> context.PrimaryButton(action.name, enabled = action.enabled, onClick = onClick)
        else -> context.Button(action.name, onClick = onClick)
      }
    }
  }
}
