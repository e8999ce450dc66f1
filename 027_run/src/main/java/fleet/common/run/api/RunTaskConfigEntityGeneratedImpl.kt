/*
 * Backs every RunTaskConfigEntity property with a database attribute. Getters call RTget and
 * setters call RTset, using the attribute id kept in the schema object. The untyped result is then
 * cast to the property's type. Instances come from the schema's create method, so the ids they use
 * are the ones the registrar resolved.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.util.UID

internal class RunTaskConfigEntityGeneratedImpl(_eid: Int, _initialized: Boolean, val entitySchema: RunTaskConfigEntityGeneratedSchema) : BaseEntity(_eid, RunTaskConfigEntity::class, _initialized), RunTaskConfigEntity {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)
  override var name: String
    get() = RTget(this, entitySchema.nameAttr) as String
    set(value) = RTset(this, entitySchema.nameAttr, value)
  override var navigationKey: String?
    get() = RTget(this, entitySchema.navigationKeyAttr) as String?
    set(value) = RTset(this, entitySchema.navigationKeyAttr, value)
  /**
   * Nodes are exposed read-only as a set, with no setter here.
   */
  override val nodes get() = RTget(this, entitySchema.nodesAttr) as Set<RunNodeEntity>
  override var type: TaskType
    get() = RTget(this, entitySchema.typeAttr) as TaskType
    set(value) = RTset(this, entitySchema.typeAttr, value)
  override var runTask: RunTask
    get() = RTget(this, entitySchema.runTaskAttr) as RunTask
    set(value) = RTset(this, entitySchema.runTaskAttr, value)
  /**
   * The nullable cast lets a null attribute value through, unlike the non-null casts above.
   */
  override var sharedProjectRootEntity: SharedProjectRootEntity?
    get() = RTget(this, entitySchema.sharedProjectRootEntityAttr) as SharedProjectRootEntity?
    set(value) = RTset(this, entitySchema.sharedProjectRootEntityAttr, value)
}
