/*
 * Renders a split view as a composable block. It opens a runtime scope on the given context and
 * calls splitView with the stored direction, stretch policy, options and split state. The split's
 * content is a runtime closure around a MainDetailInnerMainDetailClosure1x1x1, built from the main
 * and detail callbacks, the visibility state, the empty-state text and the focus scope.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitViewOptions
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView

internal class MainDetailInnerMainDetailClosure1x1(
    private val direction: SplitDirection,
    private val stretchPolicy: StretchPolicy,
    private val splitViewOptions: SplitViewOptions,
    private val splitState: StateCell,
    private val mainContent: Function1<*, *>,
    private val isDetailVisible: StateCell,
    private val getSelectedMainItem: Function1<*, *>,
    private val navigateDetailItem: Function2<*, *, *>,
    private val detailContent: Function3<*, *, *, *>,
    private val emptyStateText: String,
    private val innerMainDetailScope: FocusTargetScope
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // The scope opened here under id 1337 is closed only after splitView returns, so the whole
        // split renders inside it.
        Runtime.enterScope(context, 1337)
        // The array handed to Runtime.closure lists every captured value except
        // innerMainDetailScope, which only the wrapped block receives.
        context.splitView(
            direction,
            stretchPolicy,
            splitViewOptions,
            splitState,
            content = Runtime.closure(
                arrayOf<Any?>(
                    mainContent,
                    isDetailVisible,
                    getSelectedMainItem,
                    navigateDetailItem,
                    detailContent,
                    emptyStateText,
                ),
                MainDetailInnerMainDetailClosure1x1x1(
                    mainContent,
                    isDetailVisible,
                    getSelectedMainItem,
                    navigateDetailItem,
                    detailContent,
                    emptyStateText,
                    innerMainDetailScope,
                ),
            ),
        )
        Runtime.exitScope(context)
    }
}
