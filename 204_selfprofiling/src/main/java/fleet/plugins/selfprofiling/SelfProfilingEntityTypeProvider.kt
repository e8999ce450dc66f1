/*
 * Registers ProfilerEntity as the only entity type this plugin adds to the database.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object SelfProfilingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    ProfilerEntity
  )
}
