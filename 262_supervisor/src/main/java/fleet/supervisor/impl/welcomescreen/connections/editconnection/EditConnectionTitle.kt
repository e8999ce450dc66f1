package fleet.supervisor.impl.welcomescreen.connections.editconnection

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext

/**
 * Header slot for the detail view; the BoxScope is cast to ElnoviaContext, so this throws if the
 * detail view supplies a scope that is not one.
 */
internal class EditConnectionEditConnectionClosure1x1x1(
    private val hostViewModel: HostViewModel,
    private val canGoBack : Boolean,
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(boxScope: BoxScope) {
        (boxScope as ElnoviaContext).EditConnectionHeader(hostViewModel, canGoBack)
    }
}
