package fleet.workspace

import fleet.common.WorkspacePublishingDataEntity
import fleet.rpc.relay.Authorizer
import fleet.rpc.relay.LobbyAddress
import fleet.rpc.relay.jwt.KeyPair
import fleet.util.UID

/** What one publishing session of the workspace at the relay needs; a change of any of it starts a new session. */
internal data class PublishingData(
  val published: UID,
  val lobbyAddress: LobbyAddress,
  val authorizers: List<Authorizer>,
  val keyPair: KeyPair,
  val entity: WorkspacePublishingDataEntity,
)
