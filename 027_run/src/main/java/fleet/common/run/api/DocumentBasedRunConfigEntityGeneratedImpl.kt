/*
 * Implements DocumentBasedRunConfigEntity as a database entity whose properties keep no state of
 * their own. Each getter reads the value stored under an attribute id taken from entitySchema with
 * RTget and casts it to the property type. Each setter writes the value back through RTset. The
 * schema object supplies those ids and also builds these instances through its create method.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.kernel.SharedChangeScope
import fleet.util.UID

class DocumentBasedRunConfigEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DocumentBasedRunConfigEntityGeneratedSchema,
) :
  BaseEntity(eid = eid, entityType = DocumentBasedRunConfigEntity::class,
             initialized = initialized), DocumentBasedRunConfigEntity {
  override var uid: UID
    get() = RTget(this, this.entitySchema.uidAttr) as UID
    set(value) = RTset(this, this.entitySchema.uidAttr, value)

  override var name: String
    get() = RTget(this, this.entitySchema.nameAttr) as String
    set(value) = RTset(this, this.entitySchema.nameAttr, value)

  override var navigationKey: String?
    get() = RTget(this, this.entitySchema.navigationKeyAttr) as String?
    set(value) = RTset(this, this.entitySchema.navigationKeyAttr, value)

  /**
   * nodes has no setter on this type, so callers can only read it here, as a Set cast from the
   * stored value.
   */
  override val nodes: Set<fleet.common.run.api.RunNodeEntity>
    get() = RTget(this, this.entitySchema.nodesAttr) as kotlin.collections.Set<fleet.common.run.api.RunNodeEntity>

  override var type: fleet.protocol.run.TaskType
    get() = RTget(this, this.entitySchema.typeAttr) as fleet.protocol.run.TaskType
    set(value) = RTset(this, this.entitySchema.typeAttr, value)

  override var groupEntity: fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
    get() = RTget(this, this.entitySchema.groupEntityAttr) as fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
    set(value) = RTset(this, this.entitySchema.groupEntityAttr, value)

  /**
   * presentation, stop and status add no logic of their own; each forwards explicitly to the
   * default body in DocumentBasedRunConfigEntity, choosing that interface's version among the
   * supertypes.
   */
  override fun presentation(): fleet.common.run.api.RunConfigPresentation =
    super<DocumentBasedRunConfigEntity>.presentation()

  override fun SharedChangeScope.stop(): Unit = super<DocumentBasedRunConfigEntity>.stop()

  override fun status(): RunNodeStatus = super<DocumentBasedRunConfigEntity>.status()
}
