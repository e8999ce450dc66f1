/*
 * Renders an alert dialog from a title, a body and a set of actions. The message overload wraps
 * plain text in a body lambda and hands off to the general overload. The general overload finds
 * the first Confirm and first Cancel actions, reads the do-not-ask flag, and remembers a focus
 * requester. It provides that requester to descendants and lays everything out in a Column.
 */
package elnovia.ui.core

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.theme.markTestSubtree
import fleet.compose.theme.testData
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope

/**
 * Defaults to null, so content outside an alertDialog reads no requester, while inside one it gets
 * the dialog's own requester.
 */
val LocalConfirmationActionFocusRequester = compositionLocalOf<FocusRequester?>(defaultFactory = { null })

@Composable
fun ElnoviaContext.alertDialog(
  title: String,
  message: String,
  doNotAskCell: StateCell<DoNotAsk?>?,
  onAction: (HandlerScope, AlertDialogResult) -> Unit,
  vararg actions: AlertDialogAction,
  modifier: Modifier = Modifier
) {
  // The spread operator passes the vararg actions on as separate arguments, in the same order.
  alertDialog(
    title = title,
    body = {
      UiText(
        text = message,
        color = theme.get(ThemeKeys.popupText),
        paragraphStyle = ElnoviaParagraphStyle.multiline
      )
    },
    doNotAskCell = doNotAskCell,
    onAction = onAction,
    actions = *actions,
    modifier = modifier
  )
}

@Composable
fun ElnoviaContext.alertDialog(
  title: String,
  body: @Composable ElnoviaContext.() -> Unit,
  doNotAskCell: StateCell<DoNotAsk?>?,
  onAction: (HandlerScope, AlertDialogResult) -> Unit,
  vararg actions: AlertDialogAction,
  modifier: Modifier = Modifier
) {
  // When several Confirm actions are given, only the first is used. The safe cast yields null when
  // there is none.
  val confirmAction = actions.firstOrNull { it is AlertDialogAction.Confirm } as? AlertDialogAction.Confirm
  val cancelAction = actions.firstOrNull { it is AlertDialogAction.Cancel }
  // The cell is read without subscribing, so later writes do not recompose here. A null cell or a
  // null value both count as false.
  val doNotAsk = doNotAskCell?.readNonReactive()?.value ?: false
  // Remembered so that the instance provided below and the one passed to defaultFocusOnEnter stay
  // the same object across recompositions.
  val confirmActionFocusRequester = remember { FocusRequester() }

  CompositionLocalProvider(LocalConfirmationActionFocusRequester provides confirmActionFocusRequester) {
    // The title is attached both as test data and as the test subtree marker, and padding is
    // applied inside topDialog.
    Column(
      modifier = modifier
        .testData(AlertDialogTestKeys.title, title)
        .markTestSubtree(title)
        .defaultFocusOnEnter(confirmActionFocusRequester)
        .topDialog()
        .padding(20.dp)
        .height(IntrinsicSize.Max),
      content = AlertDialogAlertDialogClosure2x1(
        title,
        onAction,
        doNotAsk,
        confirmActionFocusRequester,
        body,
        doNotAskCell,
        cancelAction,
        actions,
        confirmAction
      )
    )
  }
}
