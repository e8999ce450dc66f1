/*
 * Draws the focus tab of the UI inspector as column content: two checkboxes bound to captured
 * state cells, a third bound to the model's focus-loop highlight flag, then a Refresh button, then
 * a tree of focus nodes. Each control reads its value through the scope, builds the same
 * tool-background modifier, and is bracketed by its own enterScope/exitScope pair. The tree view
 * takes the remaining height and carries the captured focus requester.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.FocusNode
import androidx.compose.ui.unit.dp

/**
 * Holds every value the tab content needs, so the content can be passed wherever a composable
 * column lambda is expected.
 */
internal class UIInspectorFocusTabClosure1x3(
  val showTransparentNodesState: StateCell<Boolean>,
  val autoExpandFocusedNodesState: StateCell<Boolean>,
  val inspectorModel: UIInspectorModel,
  val treeModel: TreeModel<FocusNode>,
  val treeFocusRequester: FocusRequester,
  val refreshCounter: MutableState<Int>
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(scope: ColumnScope) {
    // The column scope is cast to ElnoviaContext because the Elnovia components and scope calls need
    // it; this assumes the caller passes a ElnoviaContext.
    val scope2 = scope as ElnoviaContext
    // The value is read through the scope on each invocation, so the checkbox is built from the
    // state at that moment.
    val value = scope.read(showTransparentNodesState)
    // Each control builds its own copy of this modifier, which gives the tool background with 8dp
    // padding inside it.
    val modifier = Modifier.background(getTheme(scope).get(ThemeKeys.toolBackground)).padding(8.dp)
    enterScope(scope2, 993)
    // The callback object wraps the same state cell that supplied the value, so the checkbox's
    // state and its callback refer to one cell.
    scope2.Checkbox(value, UIInspectorFocusTabClosure1x3x1(showTransparentNodesState), "Show transparent nodes", modifier)
    exitScope(scope2)
    val value2 = scope.read(autoExpandFocusedNodesState)
    val modifier2 = Modifier.background(getTheme(scope).get(ThemeKeys.toolBackground)).padding(8.dp)
    enterScope(scope2, 994)
    scope2.Checkbox(value2, UIInspectorFocusTabClosure1x3x2(autoExpandFocusedNodesState), "Auto-expand focused nodes", modifier2)
    exitScope(scope2)
    val value3 = scope.read(inspectorModel.isHighlightingFocusLoopEnabled)
    val modifier3 = Modifier.background(getTheme(scope).get(ThemeKeys.toolBackground)).padding(8.dp)
    enterScope(scope2, 995)
    scope2.Checkbox(value3, UIInspectorFocusTabClosure1x3x3(inspectorModel), "Highlight Focus Loop", modifier3)
    exitScope(scope2)
    enterScope(scope2, 997)
    // This callback is built inside scope 997, whereas each checkbox callback is built outside its
    // scope. Its capture array is empty and refreshCounter comes in through the constructor.
    val onRefresh = Runtime.closure(arrayOf<Any?>(), UIInspectorFocusTabClosure1x3x4(refreshCounter))
    val modifier4 = Modifier.background(getTheme(scope).get(ThemeKeys.toolBackground)).padding(8.dp)
    // The button's content gets its own context and a Colors argument that is ignored. Its scope
    // 996 nests inside 997.
    scope2.Button(onRefresh, modifier4, content = Runtime.closure(arrayOf<Any?>(), { scope: ElnoviaContext, _: Colors ->
      enterScope(scope, 996)
      scope.UiText("Refresh")
      exitScope(scope)
    }))
    exitScope(scope2)
    enterScope(scope2, 998)
    // fillMaxHeight gives the tree the column's leftover height. The shared FocusRequester lets
    // code holding it move focus into the tree.
    scope2.treeView(treeModel, modifier = Modifier.fillMaxHeight().focusRequester(treeFocusRequester))
    exitScope(scope2)
  }
}
