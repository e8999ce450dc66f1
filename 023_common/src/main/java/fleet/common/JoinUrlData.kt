/*
 * Holds the workspace, session thumbprint and lobby that parseJoinReference reads from a join
 * link.
 */
package fleet.common

import fleet.api.WorkspaceId
import fleet.rpc.relay.LobbyAddress
import fleet.rpc.relay.jwt.JWKThumbprint

data class JoinUrlData(
  val workspaceId: WorkspaceId,
  val session: JWKThumbprint,
  val lobbyAddress: LobbyAddress
)
