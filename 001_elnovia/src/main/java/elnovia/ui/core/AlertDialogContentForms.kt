package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

/**
 * The form of [alertDialog] whose body is a plain composable [content] (it needs no context as receiver), with its
 * [actions] as an array and an [onAction] that runs with the handler scope of the chosen action as its receiver.
 */
@Composable
@JvmName("alertDialogWithContent")
fun ElnoviaContext.alertDialog(
  title: String,
  content: @Composable () -> Unit,
  doNotAskCell: StateCell<DoNotAsk?>?,
  onAction: HandlerScope.(AlertDialogResult) -> Unit,
  actions: Array<AlertDialogAction>,
  modifier: Modifier = Modifier,
) {
  alertDialog(
    title = title,
    body = { content() },
    doNotAskCell = doNotAskCell,
    onAction = { handlerScope, result -> handlerScope.onAction(result) },
    actions = actions,
    modifier = modifier,
  )
}
