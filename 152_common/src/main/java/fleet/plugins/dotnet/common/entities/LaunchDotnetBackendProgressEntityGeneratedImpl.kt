/*
 * Backs the launch-progress entity's properties with database attributes. Each getter reads and
 * each setter writes the attribute whose id comes from the schema object passed in, so an instance
 * works only with the schema that created it.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BackendProgress
import fleet.util.UID

class LaunchDotnetBackendProgressEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: LaunchDotnetBackendProgressEntityGeneratedSchema) : BaseEntity(eid, LaunchDotnetBackendProgressEntity::class, initialized), LaunchDotnetBackendProgressEntity {
  override var progresses: List<BackendProgress>?
    get() = RTget(this, entitySchema.progressesAttr) as List<BackendProgress>?
    set(v) {
      RTset(this, entitySchema.progressesAttr, v)
    }

  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(v) {
      RTset(this, entitySchema.uidAttr, v)
    }

  /**
   * Calls the interface's default explicitly, which always reports true.
   */
  override fun available(): kotlin.Boolean = super<LaunchDotnetBackendProgressEntity>.available()
}
