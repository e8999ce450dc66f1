package fleet.common.plugins

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.bundles.ResolvedPluginsConfig
import fleet.util.UID

// THIS CODE IS GENERATED. EDIT IT AT YOUR OWN PERIL.
class WorkspaceResolvedPluginsConfigEntityGeneratedImpl(eid: Int, initialized: Boolean,
                                                        val entitySchema: WorkspaceResolvedPluginsConfigEntityGeneratedSchema) : BaseEntity(eid, WorkspaceResolvedPluginsConfigEntity::class, initialized), WorkspaceResolvedPluginsConfigEntity {

  /**
   * Cast throws if the stored attribute is absent or not a UID.
   */
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)

  /**
   * Declared non-null, so the cast throws if the attribute was never set.
   */
  override var resolvedPluginsConfig: ResolvedPluginsConfig
    get() = RTget(entitySchema.resolvedPluginsConfigAttr) as ResolvedPluginsConfig
    set(value) = RTset(entitySchema.resolvedPluginsConfigAttr, value)
}
