/*
 * Builds the expanded popup that lists every postline in sorted. First it creates a list model
 * whose selection handler closes the popup through expandedState and runs alt-enter at the picked
 * item's offset. Then a popup-styled, width-bounded modifier wraps a listView over that model.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.widthIn
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.popupModifier
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.components.editor.withTargetOffset
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

/** Popup body: builds the list model of all postlines and shows it as a
 * popup-styled list, limited to the popup's width range. */
internal class DaemonPostlinesDaemonPostlineClosure5x2x1(
  private val sorted: List<Pair<Long, DaemonDiagnosticsPostline>>,
  private val expandedState: StateCell<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 257)
    // Selection is kept from following focus or keyboard focus, so focus moving over items is not
    // meant to reach changeSelection.
    val options = ListViewOptions(
      disableSelectionFollowsKeyboardFocus = true,
      disableSelectionFollowsFocus = true,
      hideScrollbars = true,
      fullyLoaded = false,
      layoutStrategy = ListViewLayoutStrategy.EagerCompleteExpensive,
    )
    // Selecting a single entry collapses the popup and opens the alt-enter popup at its offset
    val changeSelection: (HandlerScope, List<Pair<Long, DaemonDiagnosticsPostline>>) -> Propagate = { scope, items ->
      val item = items.singleOrNull()
      if (item != null) {
        // The popup is collapsed before the alt-enter action runs.
        expandedState.update { false }
        val actionContext = scope.actionContext.withTargetOffset(item.first)
          .put(CommonDataKeys.postlinePopup, Unit)
        performAction(actionContext, altEnterAction)
        Propagate.STOP
      } else {
        // An empty or multi-item selection changes nothing here and returns CONTINUE, so other
        // handlers can still take the event.
        Propagate.CONTINUE
      }
    }
    val renderItem: (ElnoviaContext, Pair<Long, DaemonDiagnosticsPostline>, ListItemOpts) -> Unit =
      { itemContext, item, opts ->
        Runtime.enterScope(itemContext, 256)
        itemContext.renderPostlinePopupItem(item.second, opts)
        Runtime.exitScope(itemContext)
      }
    // Only expandedState is listed for the changeSelection closure, and renderItem gets an empty
    // capture array because it reads no outside value.
    val listModel = context.listModel(
      items = sorted,
      options = options,
      changeSelection = Runtime.closure(arrayOf<Any?>(expandedState), changeSelection),
      renderItem = Runtime.closure(arrayOf<Any?>(), renderItem),
    )
    // The model-building scope closes before the scopes for the modifier and list view open, so
    // the two stages stay apart.
    Runtime.exitScope(context)
    Runtime.enterScope(context, 260)
    Runtime.enterScope(context, 258)
    val modifier = context.popupModifier(ThemeKeys.popupBackground)
    Runtime.exitScope(context)
    val content: (ElnoviaContext) -> Unit = { modifierContext ->
      Runtime.enterScope(modifierContext, 259)
      modifierContext.listView(
        listModel = listModel,
        hasDeterministicBounds = true,
      )
      Runtime.exitScope(modifierContext)
    }
    // Between popupMinWidth and popupMaxWidth.
    context.withModifier(
      modifier.widthIn(popupMinWidth, popupMaxWidth),
      Runtime.closure(arrayOf<Any?>(listModel), content),
    )
    Runtime.exitScope(context)
  }
}
