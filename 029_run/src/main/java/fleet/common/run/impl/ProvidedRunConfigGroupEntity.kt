/*
 * Describes a run config group supplied by a provider entity and carrying a unique id.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Unique
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.kernel.SharedEntity

public interface ProvidedRunConfigGroupEntity : RunConfigGroupEntity {

  @Unique
  public var id : String

  @CascadeDeleteBy
  public var provider: SharedEntity

  /**
   * Collects every ProvidedRunConfigEntity whose groupEntity is this group, reading the
   * thread-bound database.
   */
  public fun configs(): Set<ProvidedRunConfigEntity> =
    lookupImpl(DbContext.threadBound.impl, ProvidedRunConfigEntity::groupEntity, this, ProvidedRunConfigEntity::class).filterIsInstance<ProvidedRunConfigEntity>().toSet()

}
