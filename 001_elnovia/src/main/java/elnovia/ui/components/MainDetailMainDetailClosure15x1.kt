/*
 * Wraps a decoration box in a focusable modifier as a composable block. It opens a runtime scope
 * on the incoming focus target scope and attaches the stored FocusRequester. It writes each focus
 * change into focusState and makes the node a focus target. Inside that modified context it
 * renders mainDecorationBox with the scope and the inner block.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.withModifier

internal class MainDetailMainDetailClosure15x1(
    private val focusRequester: FocusRequester,
    private val mainDecorationBox: (FocusTargetScope, (FocusTargetScope) -> Unit) -> Unit,
    private val focusState: MutableState<FocusState>
) : @Composable (FocusTargetScope, (FocusTargetScope) -> Unit) -> Unit {
    @Composable override fun invoke(innerMainDetail: FocusTargetScope, it: (FocusTargetScope) -> Unit) {
        Runtime.enterScope(innerMainDetail, 1373)
        val context: ElnoviaContext = innerMainDetail
        // onFocusChanged comes before focusTarget in the chain, so it reports changes of that
        // target node.
        context.withModifier(
            Modifier
                .focusRequester(focusRequester)
                .onFocusChanged(
                    Runtime.closure(arrayOf<Any?>(), fun(state: FocusState) {
                        // Each change overwrites the shared state, so readers see only the latest
                        // FocusState.
                        focusState.value = state
                    })
                )
                .focusTarget(),
            Runtime.closure<@Composable ElnoviaContext.() -> Unit>(arrayOf<Any?>(mainDecorationBox, it)) {
                mainDecorationBox(innerMainDetail, it)
            },
        )
        Runtime.exitScope(innerMainDetail)
    }
}
