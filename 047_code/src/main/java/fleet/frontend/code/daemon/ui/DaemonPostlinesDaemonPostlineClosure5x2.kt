/*
 * Shows the first postline as a clickable inline element and attaches a closeable, right-to-left
 * popup that lists every entry of `sorted`. Both the popup and the inline element get
 * `expandedState`, which is the only mutable state they share. The popup body builds a list model
 * over `sorted`, draws each row with renderPostlinePopupItem, and puts the list view inside a
 * themed, width-bounded modifier. Confirming a row and clicking the inline element each hand
 * `expandedState` to a separate helper object.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.popupModifier
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.scope
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.clickable
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.withModifier

internal class DaemonPostlinesDaemonPostlineClosure5x2(
  private val expandedState: StateCell<Boolean>,
  private val sorted: List<Pair<Long, DaemonDiagnosticsPostline>>,
  private val first: Pair<Long, DaemonDiagnosticsPostline>,
  private val justIcon: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The position is built before any scope opens, so it is outside the tracked scopes and is
    // passed to withCloseablePopup next to the popup body.
    val position = PopupPosition(direction = PopupDirection.RightToLeft)
    Runtime.enterScope(context, 259)
    context.withCloseablePopup(
      expandedState,
      Runtime.closure<@Composable ElnoviaContext.() -> Unit>(arrayOf<Any?>(sorted, expandedState), @Composable fun ElnoviaContext.() {
        Runtime.enterScope(this, 253)
        // The rows keep the order of `sorted`. The options select the first row at once, confirm
        // on a click, and move the cursor on hover. They also keep the cursor where it is when the
        // mouse leaves.
        val listModel: ListModel<Pair<Long, DaemonDiagnosticsPostline>> =
          listModel(
            sorted,
            options = ListViewOptions(
              confirmOnClick = true,
              selectFirstItem = true,
              updateCursorOnHover = true,
              resetCursorOnMouseLeave = false,
              layoutStrategy = ListViewLayoutStrategy.EagerCompleteExpensive,
            ),
            onConfirm = Runtime.closure(arrayOf<Any?>(expandedState),
              DaemonPostlinesDaemonPostlineListModelClosure5x2x1x1(expandedState)),
            renderer = Runtime.closure<@Composable ElnoviaContext.(Pair<Long, DaemonDiagnosticsPostline>, ListItemOpts) -> Unit>(emptyArray<Any?>(),
              @Composable fun ElnoviaContext.(item: Pair<Long, DaemonDiagnosticsPostline>, opts: ListItemOpts) {
                Runtime.enterScope(this, 252)
                // Only the postline half of each pair reaches the row renderer; the Long key is
                // dropped here.
                renderPostlinePopupItem(item.component2(), opts)
                Runtime.exitScope(this)
              }),
          )
        // This closes scope 253, opened when the popup body began, so building the model has its
        // own scope, separate from the styling scopes that follow.
        Runtime.exitScope(this)
        // Scope 256 wraps the whole styled list and is closed last in this body. Scope 254 wraps
        // only the modifier lookup and is closed right after it.
        Runtime.enterScope(this, 256)
        Runtime.enterScope(this, 254)
        val modifier: Modifier = popupModifier(ThemeKeys.popupBackground)
        Runtime.exitScope(this)
        // The width is held between popupMinWidth and popupMaxWidth whatever the row contents
        // measure.
        val sizedModifier: Modifier = modifier.widthIn(popupMinWidth, popupMaxWidth)
        withModifier(sizedModifier, Runtime.closure<@Composable ElnoviaContext.() -> Unit>(arrayOf<Any?>(listModel), @Composable fun ElnoviaContext.() {
          Runtime.enterScope(this, 255)
          // autoFocus lets the list take input as soon as it shows, so the preselected first row
          // can be confirmed at once.
          listView(listModel, autoFocus = true)
          Runtime.exitScope(this)
        }))
        Runtime.exitScope(this)
      }),
      position,
      content = Runtime.closure<@Composable ElnoviaContext.() -> Unit>(arrayOf<Any?>(first, expandedState, sorted, justIcon), @Composable fun ElnoviaContext.() {
        // Keyed by the postline id so each postline keeps its own state
        scope(first.component2().id) {
          Runtime.enterScope(this, 258)
          clickable(
            Runtime.closure(arrayOf<Any?>(expandedState), DaemonPostlinesDaemonPostlineClosure5x2x2x1x1(expandedState)),
            content = Runtime.closure<@Composable ElnoviaContext.() -> Unit>(arrayOf<Any?>(first, sorted, justIcon), @Composable fun ElnoviaContext.() {
              Runtime.enterScope(this, 257)
              // The inline element always shows the first entry, with the size of `sorted` as its
              // count. With three postlines, for example, the first is drawn with count 3.
              renderPostline(first.component2(), sorted.size, justIcon)
              Runtime.exitScope(this)
            }),
          )
          Runtime.exitScope(this)
        }
      }),
    )
    // This closes scope 259, opened before withCloseablePopup, so the popup and its anchor sit in
    // one scope.
    Runtime.exitScope(context)
  }
}
