/*
 * Builds a column whose content closure receives a single FocusRequester, created once inside
 * remember and passed in so that content can share it.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import elnovia.ElnoviaContext

internal object FocusTraversalFocusTraversalExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Wrapped in remember so recomposition reuses this requester rather than creating a new
        // one each time.
        val focusRequester = context.remember { FocusRequester() }
        context.Column(content = FocusTraversalFocusTraversalExamplesClosure1x3x1(focusRequester))
    }
}
