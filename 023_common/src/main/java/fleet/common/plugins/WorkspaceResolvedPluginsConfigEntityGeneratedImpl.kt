/*
 * Implements WorkspaceResolvedPluginsConfigEntity by forwarding its uid and resolvedPluginsConfig
 * properties to RTget and RTset on attribute ids held by the schema that created the entity.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.bundles.ResolvedPluginsConfig
import fleet.util.UID

internal class WorkspaceResolvedPluginsConfigEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: WorkspaceResolvedPluginsConfigEntityGeneratedSchema,
) : BaseEntity(eid, WorkspaceResolvedPluginsConfigEntity::class, initialized), WorkspaceResolvedPluginsConfigEntity {

  /**
   * Both getters in this class cast to non-null types, so a stored null or a mismatched value
   * makes the read throw.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(`value`) = RTset(this, entitySchema.uidAttr, `value`)

  override var resolvedPluginsConfig: ResolvedPluginsConfig
    get() = RTget(this, entitySchema.resolvedPluginsConfigAttr) as ResolvedPluginsConfig
    set(`config`) = RTset(this, entitySchema.resolvedPluginsConfigAttr, `config`)
}
