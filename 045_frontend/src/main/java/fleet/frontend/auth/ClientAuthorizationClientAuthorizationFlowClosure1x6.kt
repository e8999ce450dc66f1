/*
 * Creates or updates the remote workspace availability entity inside a change scope, marking it
 * unavailable with a connecting message.
 */
package fleet.frontend.auth

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.connectors.ShipAvailability
import fleet.frontend.connection.RemoteWorkspaceAvailabilityEntity

internal class ClientAuthorizationClientAuthorizationFlowClosure1x6(private val workspaceName: String, private val code: String) : (ChangeScope) -> RemoteWorkspaceAvailabilityEntity? {
  override fun invoke(changeScope: ChangeScope): RemoteWorkspaceAvailabilityEntity? {
    // The workspace name and code are put into the two messages exactly as given, so empty values
    // still produce both lines.
    return RemoteWorkspaceAvailabilityEntity.newOrMutate(changeScope, ShipAvailability.Unavailable("Connecting to $workspaceName…", "Connection code: $code"))
  }
}
