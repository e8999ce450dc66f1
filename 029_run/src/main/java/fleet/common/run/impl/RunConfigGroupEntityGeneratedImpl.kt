/*
 * Entity object for RunConfigGroupEntity. Its uid and groupName properties read and write database
 * attributes through the ids held in entitySchema.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

public class RunConfigGroupEntityGeneratedImpl(eid: Int, initialized: Boolean, public val entitySchema: RunConfigGroupEntityGeneratedSchema) : BaseEntity(eid, RunConfigGroupEntity::class, initialized), RunConfigGroupEntity {
  public override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)
  
  /**
   * The getter casts the stored value to String, and the setter writes the name through the same
   * attribute id.
   */
  public override var groupName: String
    get() = RTget(entitySchema.groupNameAttr) as String
    set(value) = RTset(entitySchema.groupNameAttr, value)
}
