/*
 * Implements WorkspacePublishingDataEntity on top of BaseEntity. Each getter takes its attribute
 * id from entitySchema and fetches the value with RTget, and each setter writes through RTset.
 * Nothing is cached on the instance, so every access goes through the schema's attribute ids.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

@Suppress("RedundantVisibilityModifier", "RedundantSuppression")
public class WorkspacePublishingDataEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: WorkspacePublishingDataEntityGeneratedSchema) : BaseEntity(eid, WorkspacePublishingDataEntity::class, initialized), WorkspacePublishingDataEntity {
    /**
     * If RTget returns null here, the cast to the non-null UID type throws; the same holds for
     * lobbyAddress and workspace.
     */
    public override var uid: fleet.util.UID
      get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
      set(value) {
        RTset(this, entitySchema.uidAttr, value)
      }

    /**
     * At runtime this cast checks only that the value is a List, not the type of its elements.
     */
    public override var authorizers: List<fleet.common.AuthorizerSpec>?
      get() = RTget(this, entitySchema.authorizersAttr) as List<fleet.common.AuthorizerSpec>?
      set(value) {
        RTset(this, entitySchema.authorizersAttr, value)
      }

    public override var lobbyAddress: fleet.rpc.relay.LobbyAddress
      get() = RTget(this, entitySchema.lobbyAddressAttr) as fleet.rpc.relay.LobbyAddress
      set(value) {
        RTset(this, entitySchema.lobbyAddressAttr, value)
      }

    public override var published: fleet.util.UID?
      get() = RTget(this, entitySchema.publishedAttr) as fleet.util.UID?
      set(value) {
        RTset(this, entitySchema.publishedAttr, value)
      }

    public override var workspace: fleet.common.WorkspaceEntity
      get() = RTget(this, entitySchema.workspaceAttr) as fleet.common.WorkspaceEntity
      set(value) {
        RTset(this, entitySchema.workspaceAttr, value)
      }
}
