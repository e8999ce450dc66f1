package fleet.common

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique
import com.jetbrains.rhizomedb.Version

import fleet.kernel.SharedEntity
import fleet.rpc.relay.LobbyAddress
import fleet.util.UID

@Version("1")
interface WorkspacePublishingDataEntity : SharedEntity {
  /**
   * One publishing record per workspace; the cascade flags tie its lifetime to the workspace in
   * both directions.
   */
  @Unique
  @CascadeDelete
  @CascadeDeleteBy
  var workspace: WorkspaceEntity

  /**
   * Nullable, so a workspace that has not been published simply has no value here.
   */
  var published: UID?

  var authorizers: List<AuthorizerSpec>?

  var lobbyAddress: LobbyAddress
}
