/*
 * Renders a changes tree inside a scroll container that scrolls both ways with hidden scroll bars,
 * wraps it in a focus target, and adds one more context action to the caller's actions. The class
 * is itself a composable function: the constructor captures scroll, focus, model, test-key, action
 * and height state, and invoke reads them on each composition. Focus state and container height
 * are read through lambdas, so later writes to those MutableStates are seen without building a new
 * instance.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.testData
import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.navigation.NavigationDataKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.remember
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.scroll
import elnovia.ui.components.tree.InnerTreeContent
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.getFocusNode

class DiffChangesTreeViewChangesTreeViewClosure1x1x5(
    private val scrollState: StateCell<ScrollState>,
    private val focusRequester: FocusRequester,
    private val model: TreeModel<Any>,
    private val testDataKeys: ChangesTreeTestDataKeys?,
    private val actions: List<Action>,
    private val focusState: MutableState<FocusState?>,
    private val containerHeight: MutableState<Int?>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withModifier: ElnoviaContext) {
        withModifier.scroll(
            direction = ScrollDirection.BOTH,
            scrollBarVisibility = ScrollBarVisibility.NEVER_VISIBLE,
            state = scrollState,
        ) {
            FocusTargetScope(focusRequester, { focusState.value }) {
                // The getter is remembered once and reads containerHeight each time it is called,
                // giving 0 while the height is still null.
                val containerHeightGetter: () -> Int = remember { { containerHeight.value ?: 0 } }
                var modifier: Modifier = Modifier
                val keys = testDataKeys
                // Test-data tags for the model and the current focus node are added only when test
                // keys were supplied; otherwise the plain Modifier is passed on.
                if (keys != null) {
                    modifier = modifier.testData(keys.model, model)
                    modifier = modifier.testData(keys.focus, getFocusNode())
                }
                InnerTreeContent(
                    model,
                    containerHeightGetter,
                    modifier.overrideContextActions(
                        actions +
                            Action(
                                DiffActionIds.Navigate.id,
                                setOf(NavigationDataKeys.navigationData),
                                ActionPresentation("Open in Split"),
                                triggers = setOf(CommonTrigger.AlternativeConfirm),
                            ) { actionContext ->
                                // Delegates to the regular navigation action.
                                performAction(actionContext, NavigationActionId.Navigate.id)
                            },
                    ),
                )
            }
        }
    }
}
