@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState

/**
 * [invertedScroll] inside the content of a Column. The scopes that the view-context layouts give their content are
 * view contexts too; any other scope uses the root context.
 */
@Composable
@JvmName("columnScopeInvertedScroll")
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.invertedScroll(scrollState: StateCell<ScrollState>): StateCell<ScrollState> =
    ((this as? ElnoviaContext) ?: ElnoviaContext.Root).invertedScroll(scrollState)

/**
 * [scroll] inside the content of a Box, scrolling in [direction] with the position kept in [state]. The scopes that the
 * view-context layouts give their content are view contexts too; any other scope uses the root context.
 * [noClash] is never passed.
 */
@Composable
@JvmName("boxScopeScroll")
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.scroll(
    direction: ScrollDirection = ScrollDirection.BOTH,
    vararg noClash: Unit,
    state: StateCell<ScrollState>,
    content: @Composable ElnoviaContext.() -> Unit,
) {
    ((this as? ElnoviaContext) ?: ElnoviaContext.Root).scroll(direction, state = state, content = content)
}
