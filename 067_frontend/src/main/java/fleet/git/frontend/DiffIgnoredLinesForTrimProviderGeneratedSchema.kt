/*
 * Factory without attribute ids that creates DiffIgnoredLinesForTrimProviderGeneratedImpl entities
 * that keep this schema.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DiffIgnoredLinesForTrimProviderGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DiffIgnoredLinesForTrimProviderGeneratedImpl(eid, initialized, this)
}
