/*
 * Implements ProvidedRunConfigEntity by mapping each property onto an attribute held in
 * entitySchema. Getters call RTget and setters call RTset with this entity and the matching
 * attribute. Members from the parent RunConfigEntity, such as uid, name, navigationKey, nodes and
 * type, are stored the same way as the interface's own members.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.Location
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.impl.ProvidedRunConfigGroupEntity
import fleet.protocol.run.TaskType
import fleet.util.UID

/**
 * The initialized flag is passed unchanged to BaseEntity, and entitySchema must supply an
 * attribute for every property below.
 */
class ProvidedRunConfigEntityGeneratedImpl(eid: EID, initialized: Boolean, val entitySchema: ProvidedRunConfigEntityGeneratedSchema) : BaseEntity(eid, ProvidedRunConfigEntity::class, initialized), ProvidedRunConfigEntity {
  /**
   * Declared in the ProvidedRunConfigEntity interface chain and implemented here.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr)
    set(value) = RTset(this, entitySchema.uidAttr, value)
  
  override var name: String
    get() = RTget(this, entitySchema.nameAttr)
    set(value) = RTset(this, entitySchema.nameAttr, value)
  
  override var navigationKey: String?
    get() = RTget(this, entitySchema.navigationKeyAttr)
    set(value) = RTset(this, entitySchema.navigationKeyAttr, value)
  
  /**
   * Only a getter is defined, so this class cannot assign nodes. The value is read as a Set from
   * nodesAttr, so it holds no duplicates and no order.
   */
  override val nodes: Set<RunNodeEntity>
    get() = RTget(this, entitySchema.nodesAttr)
  
  override var type: TaskType
    get() = RTget(this, entitySchema.typeAttr)
    set(value) = RTset(this, entitySchema.typeAttr, value)
  
  /**
   * Nullable, like owner and presentation, so this property can hold no group.
   */
  override var groupEntity: ProvidedRunConfigGroupEntity?
    get() = RTget(this, entitySchema.groupEntityAttr)
    set(value) = RTset(this, entitySchema.groupEntityAttr, value)
  
  override var location: Location
    get() = RTget(this, entitySchema.locationAttr)
    set(value) = RTset(this, entitySchema.locationAttr, value)
  
  override var owner: Entity?
    get() = RTget(this, entitySchema.ownerAttr)
    set(value) = RTset(this, entitySchema.ownerAttr, value)
  
  override var presentation: RunConfigPresentation?
    get() = RTget(this, entitySchema.presentationAttr)
    set(value) = RTset(this, entitySchema.presentationAttr, value)
  
  /**
   * Declared non-null, unlike groupEntity and owner, so every configuration refers to a project
   * root.
   */
  override var sharedProjectRootEntity: SharedProjectRootEntity
    get() = RTget(this, entitySchema.sharedProjectRootEntityAttr)
    set(value) = RTset(this, entitySchema.sharedProjectRootEntityAttr, value)
}
