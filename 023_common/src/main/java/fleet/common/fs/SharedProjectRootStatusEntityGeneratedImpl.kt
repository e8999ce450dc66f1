/*
 * Implements SharedProjectRootStatusEntity on top of BaseEntity. Every property reads and writes
 * the database through RTget and RTset, using the attribute handles held in entitySchema, which
 * the registrar builds. Each getter casts the stored value to its declared type, so a value of
 * another type fails when read.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.ProjectRootStatus
import fleet.common.ProjectRootsHookService
import fleet.util.UID

public class SharedProjectRootStatusEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: SharedProjectRootStatusEntityGeneratedSchema,
) : BaseEntity(eid, SharedProjectRootStatusEntity::class, initialized), SharedProjectRootStatusEntity {
  /**
   * uid is inherited from DurableEntity, yet its handle comes from the same entitySchema as this
   * entity's own attributes.
   */
  public override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(`value`) {
      RTset(this, entitySchema.uidAttr, value)
    }

  public override var projectRootService: ProjectRootsHookService
    get() = RTget(this, entitySchema.projectRootServiceAttr) as ProjectRootsHookService
    set(`value`) {
      RTset(this, entitySchema.projectRootServiceAttr, value)
    }

  public override var root: SharedProjectRootEntity
    get() = RTget(this, entitySchema.rootAttr) as SharedProjectRootEntity
    set(`value`) {
      RTset(this, entitySchema.rootAttr, value)
    }

  public override var status: ProjectRootStatus
    get() = RTget(this, entitySchema.statusAttr) as ProjectRootStatus
    set(`value`) {
      RTset(this, entitySchema.statusAttr, value)
    }
}
