package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.BackendProgress
import fleet.util.UID

/**
 * The progresses and the uid live in the attributes the schema names.
 */
class SharedSimpleProgressProviderGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SharedSimpleProgressProviderGeneratedSchema) : BaseEntity(eid, SharedSimpleProgressProvider::class, initialized), SharedSimpleProgressProvider {
  @Suppress("UNCHECKED_CAST")
  override var progresses: List<BackendProgress>?
    get() = RTget(this, entitySchema.progressesAttr.toLong()) as List<BackendProgress>?
    set(it) = RTset(this, entitySchema.progressesAttr.toLong(), it)

  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr.toLong()) as UID
    set(it) = RTset(this, entitySchema.uidAttr.toLong(), it)
}
