/*
 * Shows the stack's current entry inside a Box.
 */
package fleet.compose.theme.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.foundation.contextActions
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

private val PopNavigationView = ActionId("pop-navigation-view")

@Composable
fun <T> ElnoviaContext.NavigationView(
    stack: NavigationStack<T>,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable (T) -> Unit
) {
    // A "Go Back" action bound to the Back trigger is registered only while the stack can pop, so
    // the root gets no back action.
    val backAction = if (stack.canPop) {
        buildAction(PopNavigationView, "Go Back") {
            shortcut(CommonTrigger.Back)
            callback { stack.pop() }
        }
    } else null
    val modifier = modifier.contextActions(listOfNotNull(backAction))
    // Passing true for propagateMinConstraints hands the Box's minimum constraints on to the
    // content.
    Box(modifier, contentAlignment, propagateMinConstraints = true) {
        content(stack.current)
    }
}

@Composable
fun <T> ElnoviaContext.rememberNavigationStack(root: T): NavigationStack<T> = remember(root) {
    NavigationStack(root)
}
