/*
 * Exposes an entity's uid, identifier and tool as read-write properties, whose getters and setters
 * go through the attribute ids held in the schema object passed to the constructor.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

// generated!
class ExternalReformatToolEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ExternalReformatToolEntityGeneratedSchema) : com.jetbrains.rhizomedb.impl.BaseEntity(eid, ExternalReformatToolEntity::class, initialized), ExternalReformatToolEntity {
  /**
   * Each getter casts the stored value to the declared type, so a stored value of another type
   * fails at the cast.
   */
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(t:UID) = RTset(entitySchema.uidAttr, t)
  override var identifier: String
    get() = RTget(entitySchema.identifierAttr) as String
    set(t:String) = RTset(entitySchema.identifierAttr, t)
  override var tool: ExternalReformatTool
    get() = RTget(entitySchema.toolAttr) as ExternalReformatTool
    set(t:ExternalReformatTool) = RTset(entitySchema.toolAttr, t)
}
