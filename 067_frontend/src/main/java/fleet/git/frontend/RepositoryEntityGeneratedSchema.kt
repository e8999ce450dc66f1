/*
 * Holds the six RepositoryEntity attribute ids as Longs and, as the EntityFactory, builds a
 * RepositoryEntityGeneratedImpl per entity id, passing itself along.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RepositoryEntityGeneratedSchema(
  val authorsAttr: Long,
  val gitUserAttr: Long,
  val headAttr: Long,
  val inProgressOperationAttr: Long,
  val remotesAttr: Long,
  val sharedAttr: Long,
): EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = RepositoryEntityGeneratedImpl(eid, initialized, this)
}
