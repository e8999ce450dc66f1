package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import fleet.supervisor.impl.welcomescreen.host.HostViewModel

import elnovia.ElnoviaContext

/**
 * Lets TitleView run as the content of a BoxScope lambda. The cast assumes the BoxScope it
 * receives is also a ElnoviaContext and throws ClassCastException otherwise.
 */
internal class HostWorkspacesHeaderHostWorkspacesHeaderClosure1x1x1(private val viewModel: HostViewModel) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(boxScope: BoxScope) {
        (boxScope as ElnoviaContext).TitleView(viewModel)
    }
}
