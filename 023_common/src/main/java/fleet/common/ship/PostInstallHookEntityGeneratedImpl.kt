/*
 * Implements the hook entity by routing every property get and set through the runtime attribute
 * accessors. It uses the attribute ids held by the schema object passed in, so one schema instance
 * can serve every entity it creates.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.dock.connectors.PostInstallationType

internal class PostInstallHookEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: PostInstallHookEntityGeneratedSchema
) : BaseEntity(eid, PostInstallHookEntity::class, initialized), PostInstallHookEntity {
  override var hook: PostInstallHook // suspend () -> unit
    get() = RTget(this, entitySchema.hookAttr)
    set(value) { RTset(this, entitySchema.hookAttr, value)}
  override var type: PostInstallationType // PostInstallationType
    get() = RTget(this, entitySchema.typeAttr)
    set(value) { RTset(this, entitySchema.typeAttr, value)}
}
