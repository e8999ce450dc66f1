/*
 * Builds the tree view's body with a right-click actions popup and drag-scroll edges.
 * AdvancedTreeDoTreeClosure1x4 keeps five values from its creator. On each invoke it derives a
 * popup state and a position from menuOriginState, then calls p1.withCloseablePopup with an
 * actions menu and a Box as content. The Box holds the tree under a right-mouse handler, plus two
 * Spacers pinned to its top and bottom edges. menuOriginState is the one cell shared by the popup
 * state, its position, the menu, the click handler and the tree content, and each enterScope is
 * paired with an exitScope on the same receiver.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.components.toPopupPosition
import fleet.compose.theme.getDensity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens
import elnovia.model.Propagate
import elnovia.ui.components.LocalDragAndDropTransferState
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.components.withRightMouseInput
import elnovia.ui.core.ScrollState

/**
 * Invoked as a composable function of ElnoviaContext; the five constructor values are the only
 * state it captures, and invoke hands them on to the nested closures without keeping any state of
 * its own.
 */
internal class AdvancedTreeDoTreeClosure1x4(
        private val menuOriginState: StateCell<MenuOrigin?>,
        private val treeCursorState: State<SolutionViewTreeItem?>,
        private val actionContextCollector: ActionContextCollector,
        private val treeModel: TreeModel<SolutionViewTreeItem>,
        private val scrollState: StateCell<ScrollState>,
) : @Composable (ElnoviaContext) -> Unit {
        @Composable override fun invoke(p1: ElnoviaContext) {
                elnovia.impl.Runtime.enterScope(p1, 24)
                // popupState is a lens over menuOriginState built from two shared objects, so the
                // popup's state comes from the menu origin cell rather than being stored
                // separately; AdvancedTreeDoTreeClosure1x4x1 captures nothing, which is why its
                // capture array is empty.
                val popupState = p1.lens(
                        menuOriginState,
                        elnovia.impl.Runtime.closure(arrayOf<Any?>(), AdvancedTreeDoTreeClosure1x4x1),
                        AdvancedTreeDoTreeClosure1x4x2,
                )
                elnovia.impl.Runtime.exitScope(p1)
                // menuOriginState holds a MenuOrigin?, so toPopupPosition may receive null when no
                // origin is set.
                val position = toPopupPosition(p1.read(menuOriginState))
                // This scope stays open across the whole withCloseablePopup call and closes only
                // after it returns.
                elnovia.impl.Runtime.enterScope(p1, 31)
                // Each closure's capture array lists exactly the values handed to its constructor,
                // in the same order; keep the two in step when a dependency is added.
                val actionsMenu = elnovia.impl.Runtime.closure(
                        arrayOf<Any?>(treeCursorState, actionContextCollector, menuOriginState),
                        AdvancedTreeDoTreeClosure1x4x3(
                                treeCursorState,
                                actionContextCollector,
                                menuOriginState
                        )
                )
                p1.withCloseablePopup(
                        popupState,
                        actionsMenu,
                        position,
                        content = elnovia.impl.Runtime.closure<@Composable ElnoviaContext.() -> Unit>(
                                arrayOf<Any?>(menuOriginState, treeModel, scrollState),
                                {
                                        // propagateMinConstraints passes the Box's minimum size
                                        // down to its children, so the right-mouse area holding
                                        // the tree is at least as large as the Box, while the
                                        // Spacers sit on its edges.
                                        Box(
                                                propagateMinConstraints = true,
                                                content = elnovia.impl.Runtime.closure<@Composable BoxScope.() -> Unit>(
                                                        arrayOf<Any?>(menuOriginState, treeModel, scrollState),
                                                        {
                                                                // density is read before scope 28 opens and is
                                                                // captured by the click closure together with
                                                                // menuOriginState.
                                                                val density = getDensity()
                                                                elnovia.impl.Runtime.enterScope(this, 28)
                                                                withRightMouseInput(
                                                                        onClick = elnovia.impl.Runtime.closure(
                                                                                arrayOf<Any?>(menuOriginState, density),
                                                                                AdvancedTreeDoTreeClosure1x4x4x1x1(menuOriginState, density)
                                                                        ),
                                                                        propagate = Propagate.CONTINUE,
                                                                        content = elnovia.impl.Runtime.closure(
                                                                                arrayOf<Any?>(treeModel, scrollState, menuOriginState),
                                                                                AdvancedTreeDoTreeClosure1x4x4x1x2(
                                                                                        treeModel,
                                                                                        scrollState,
                                                                                        menuOriginState
                                                                                )
                                                                        ),
                                                                )
                                                                elnovia.impl.Runtime.exitScope(this)
                                                                // Read once and handed to both edge areas, so the
                                                                // top and bottom Spacers use the same transfer
                                                                // state.
                                                                val dragAndDropTransferState = LocalDragAndDropTransferState.current
                                                                // Areas at the top and bottom edges scroll the tree while files are dragged over them
                                                                elnovia.impl.Runtime.enterScope(this, 29)
                                                                Spacer(
                                                                        Modifier.align(Alignment.TopCenter)
                                                                                .dragScrollArea(dragAndDropTransferState, scrollState, 1f)
                                                                )
                                                                elnovia.impl.Runtime.exitScope(this)
                                                                elnovia.impl.Runtime.enterScope(this, 30)
                                                                // Same as the top area except for its factor: 1f
                                                                // above, -1f here, so the two edges differ only in
                                                                // sign.
                                                                Spacer(
                                                                        Modifier.align(Alignment.BottomCenter)
                                                                                .dragScrollArea(dragAndDropTransferState, scrollState, -1f)
                                                                )
                                                                elnovia.impl.Runtime.exitScope(this)
                                                        }
                                                )
                                        )
                                }
                        )
                )
                // Closes scope 31, which was opened before the actions menu closure.
                elnovia.impl.Runtime.exitScope(p1)
        }

}
