/*
 * Lists the two entity types of this package, GitRevisionDiffTabEntity and GitRevisionChanges, for
 * registration with the database.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitRevisionDiffTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(GitRevisionDiffTabEntity, GitRevisionChanges)
}
