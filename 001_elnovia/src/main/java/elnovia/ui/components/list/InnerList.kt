package elnovia.ui.components.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.runtime.remember
import elnovia.ElnoviaContext
import elnovia.ui.components.FocusTargetScope
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import fleet.compose.foundation.FocusDataContext
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector

/**
 * The list of a focus target, its options given by name: [autofocus] asks for focus, [ignoreFocus]
 * keeps it from taking focus, [sizeByContent] makes it only as tall as its rows, [ignoreArrowsEvents]
 * leaves the arrow keys to others (an input above it moves the cursor), and without [withKeyboard]
 * it answers no keys at all.
 */
@Composable
fun <T> ElnoviaContext.InnerList(
  listModel: ListModel<T>,
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  autofocus: Boolean = false,
  ignoreFocus: Boolean = false,
  ignoreArrowsEvents: Boolean = false,
  sizeByContent: Boolean = false,
  withKeyboard: Boolean = true,
) {
  val keys = Modifier.onPreviewKeyEvent { event ->
    !withKeyboard || (ignoreArrowsEvents && event.key in arrowKeys)
  }
  // The list of a focus target (a goto panel's results under its query, which passes Enter, Down and Up on to the rows)
  // asks for the focus of that target: taken by the list as the results came, it left the query without the keys typed.
  val target = this as? FocusTargetScope
  if (autofocus && !ignoreFocus && target != null) LaunchedEffect(target) { runCatching { target.focusRequester.requestFocus() } }
  listView(listModel, modifier.then(focusTargetConfirm(listModel)).then(keys), autoFocus = autofocus && !ignoreFocus && target == null,
           focusable = !ignoreFocus, fitContent = sizeByContent)
}

/**
 * Puts the confirm of [listModel]'s rows into the focus target that the list belongs to, so that Enter in the input of
 * that target (the query of a goto panel) confirms them, with the data of the list's place; the modifier returned
 * reads that data and puts the confirm into the context of the rows too (a button of the cursor row confirms it).
 */
@Composable
internal fun <T> ElnoviaContext.focusTargetConfirm(listModel: ListModel<T>): Modifier {
  val collector = remember { ActionContextCollector() }
  val confirm: FocusDataContext.() -> Unit = {
    put(CommonDataKeys.contextActions, Action(ListSelectionActionId.Confirm.id, title = "Confirm", triggers = setOf(CommonTrigger.Confirm)) { _, context ->
      ListActions(listModel).confirm(context + collector.collectActionContext())
    })
    // The cursor moves too, which that input performs for Down and Up (the list itself answers the arrows when focused), as
    // do the ArrowDown and ArrowUp triggers (the file switcher's Tab and Shift+Tab with Ctrl held).
    for ((id, direction) in listOf(ListSelectionActionId.CursorDown to Direction.Forward, ListSelectionActionId.CursorUp to Direction.Backward)) {
      val trigger = if (direction == Direction.Forward) CommonTrigger.ArrowDown else CommonTrigger.ArrowUp
      put(CommonDataKeys.contextActions, Action(id.id, title = id.name, triggers = setOf(trigger)) { _, context ->
        if (ListActions(listModel).moveCursor(direction, context + collector.collectActionContext())) Propagate.STOP else Propagate.CONTINUE
      })
    }
  }
  focusData(confirm)
  return Modifier.actionContextCollector(collector).focusData(confirm)
}

private val arrowKeys = setOf(Key.DirectionUp, Key.DirectionDown, Key.DirectionLeft, Key.DirectionRight)
