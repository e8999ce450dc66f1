/*
 * Registers PythonConsoleEntity as the only entity type this provider reports.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object PythonReplViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(PythonConsoleEntity)
  }
}
