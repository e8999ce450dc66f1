package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.BackendProgress

/**
 * The progresses live in the attribute the schema names.
 */
class SimpleProgressProviderGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SimpleProgressProviderGeneratedSchema) : BaseEntity(eid, SimpleProgressProvider::class, initialized), SimpleProgressProvider {
  @Suppress("UNCHECKED_CAST")
  override var progresses: List<BackendProgress>?
    get() = RTget(this, entitySchema.progressesAttr.toLong()) as List<BackendProgress>?
    set(it) = RTset(this, entitySchema.progressesAttr.toLong(), it)
}
