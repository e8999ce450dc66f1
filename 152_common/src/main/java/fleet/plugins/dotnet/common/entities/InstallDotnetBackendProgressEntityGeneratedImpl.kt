/*
 * Implements the progress entity on top of rhizomedb storage. Each property getter reads with
 * RTget, and each setter writes with RTset. Both use the attribute id held in the schema object
 * passed at construction.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BackendProgress
import fleet.util.UID

class InstallDotnetBackendProgressEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: InstallDotnetBackendProgressEntityGeneratedSchema,
) : BaseEntity(eid, InstallDotnetBackendProgressEntity::class, initialized), InstallDotnetBackendProgressEntity {
  /**
   * The stored value is cast to a nullable list, so an absent value reads as null.
   */
  override var progresses: List<BackendProgress>?
    get() = (this RTget entitySchema.progressesAttr) as List<BackendProgress>?
    set(value) {
      this.RTset(entitySchema.progressesAttr, value)
    }

  /**
   * The cast is non-null, so this getter expects the uid attribute to hold a value.
   */
  override var uid: UID
    get() = (this RTget entitySchema.uidAttr) as UID
    set(value) {
      this.RTset(entitySchema.uidAttr, value)
    }

  override var dotnetBackendProgressId: UID
    get() = (this RTget entitySchema.dotnetBackendProgressIdAttr) as UID
    set(value) {
      this.RTset(entitySchema.dotnetBackendProgressIdAttr, value)
    }

}
