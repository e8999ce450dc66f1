/*
 * Renders the sign-in view as a composable function object and passes it callbacks that drive the
 * given progress indicator through its start and finish states.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MutableProgressIndicator
import fleet.compose.theme.components.ProgressState

import elnovia.ElnoviaContext

internal class AddAccountDialogAddAccountDialogClosure1x1x1x1(
    private val progressIndicator: MutableProgressIndicator,
    private val actionContextCollector: ActionContextCollector
) : @Composable (ElnoviaContext) -> Unit {

    @Composable
    override fun invoke(context: ElnoviaContext) {
        context.signInToSpaceView(
            onStart = { progressIndicator.setState { ProgressState.RUNNING } },
            onFinished = {
                progressIndicator.setState { ProgressState.FINISHED }
                closeDialog(actionContextCollector.collectActionContext())
            })
    }
}
