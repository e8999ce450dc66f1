/*
 * Adapts NewConnectionHeader to the BoxScope content lambda that WelcomeScreenDetailTitle takes.
 */
package fleet.supervisor.impl.welcomescreen.connections.newconnection

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel
import elnovia.ElnoviaContext

/**
 * The cast throws ClassCastException if the BoxScope receiver is not also an ElnoviaContext.
 */
internal fun newConnectionTitle(viewModel: ConnectionsViewModel): @Composable BoxScope.() -> Unit = {
    (this as ElnoviaContext).NewConnectionHeader(viewModel)
}
