/*
 * Config group keyed by a unique string id and tied to a provider entity for cascade deletion;
 * configs() reverse-looks-up configs whose groupEntity is this group in the thread-bound
 * DbContext.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Unique
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.run.api.ProvidedRunConfigEntity

interface ProvidedRunConfigGroupEntity : RunConfigGroupEntity {
  @Unique
  var id: String

  @CascadeDeleteBy
  var provider: Entity

  fun configs(): Set<ProvidedRunConfigEntity> =
    DbContext.threadBound.impl.lookupImpl(ProvidedRunConfigEntity::groupEntity, this, ProvidedRunConfigEntity::class)
}
