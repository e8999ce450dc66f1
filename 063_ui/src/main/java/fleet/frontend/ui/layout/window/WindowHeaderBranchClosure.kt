package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Renders the content of the branch selector widget in the window header bar.
 */
internal object WindowHeaderBranchClosure : @Composable (ElnoviaContext) -> Unit {
    /**
     * Delegates rendering to headerBar, selected by the branch selector key.
     */
    @Composable
    override fun invoke(context: ElnoviaContext) {
        with(context) {
            headerBar(WindowHeaderBarKeys.branchSelector)
        }
    }
}
