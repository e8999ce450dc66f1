/*
 * Lists the commit, branch and branch-state entity types so the database can register them.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object GitLogEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    GitCommitEntity,
    GitBranchEntity,
    GitBranchesState,
  )
}
