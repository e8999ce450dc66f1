/*
 * Renders a path breadcrumb inside a row: an optional leading separator, then one boundary-wrapped
 * segment per path component with separators between them, then a focus-grouped row when the
 * named-parent state yields a name. The popup state pair is read once, and its index and type are
 * handed to every segment. The segments and the trailing row also share the popup size, status-bar
 * state, file address and editor-focus callback.
 */
package fleet.frontend.navigationBar

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.ast.NodeWithAspect
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.ui.editor.EditorStatusBarData
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.scope
import elnovia.ui.core.boundary

/**
 * popupState is the one writable cell captured here; it pairs a nullable index with a popup type
 * and is passed on so segments and the named-parent row can change it.
 */
internal class NavigationBarNavigationBarClosure1x2x1x1x1(
    private val showLeadingSeparator: Boolean,
    private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
    private val pathComponents: List<String>,
    private val namedParentAstNodeWithAspect: State<NodeWithAspect<PresentableNodeAspect>?>,
    private val fileAddress: FileAddress,
    private val statusBarData: State<EditorStatusBarData>,
    private val requestEditorFocus: (ClosureContext) -> Unit,
) : @Composable (RowScope) -> Unit {

    @Composable override fun invoke(rowScope: RowScope) {
        with(rowScope) {
            if (showLeadingSeparator) {
                pathSeparator()
            }
            // Both popup limits are fixed here and passed unchanged to each segment and to the
            // named-parent row.
            val popupWidth = 220.dp
            val popupMaxHeight = 280.dp
            // Read once per invocation, so every segment and the trailing row compare against the
            // same index and type.
            val (activePopupIdx, activePopupType) = read(popupState)

            pathComponents.forEachIndexed { idx, pathComponent ->
                // each path segment keeps its own remembered state, keyed by its position
                scope(idx) {
                    val itemFocusRequester = remember { FocusRequester() }
                    val actionContextCollector = remember { ActionContextCollector() }
                    // The index passed counts from the last component rather than the first: with
                    // three components, idx 0 passes 2, idx 1 passes 1 and the last segment passes
                    // 0.
                    val segmentFileAddress = fileAddrAtIndex(fileAddress, pathComponents.size - 1 - idx)
                    boundary(
                        NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1(
                            actionContextCollector,
                            itemFocusRequester,
                            segmentFileAddress,
                            popupState,
                            idx,
                            activePopupIdx,
                            activePopupType,
                            popupWidth,
                            popupMaxHeight,
                            statusBarData,
                            requestEditorFocus,
                            fileAddress,
                            pathComponent,
                        )
                    )
                }
                // Separators go only between segments, so three components yield two here, plus
                // the leading one when requested.
                if (idx != pathComponents.size - 1) {
                    pathSeparator()
                }
            }

            // memo derives the name from the AST-node state through its own closure; a null result
            // skips the named-parent row entirely.
            val namedParent: String? = memo(NavigationBarNavigationBarClosure1x2x1x1x1x2(namedParentAstNodeWithAspect))
            namedParent?.let { namedParentName ->
                val rowFocusRequester = remember { FocusRequester() }
                // focusGroup lets focus move into the named-parent row as a single unit; the row's
                // content takes its scope as the view context, so the row is the view context's.
                (rowScope as ElnoviaContext).Row(
                    modifier = Modifier
                        .focusRequester(rowFocusRequester)
                        .focusGroup(),
                    verticalAlignment = Alignment.CenterVertically,
                    content = NavigationBarNavigationBarClosure1x2x1x1x1x3x1(
                        pathComponents,
                        popupState,
                        activePopupIdx,
                        popupWidth,
                        popupMaxHeight,
                        statusBarData,
                        fileAddress,
                        requestEditorFocus,
                        namedParentName,
                    ),
                )
            }
        }
    }
}
