/*
 * Supplies the rhizomedb entity types JpsAppLauncher and JpsAppRunPreprocessor to the database's
 * entity type lookup.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object JpsAppLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>> = listOf(JpsAppLauncher, JpsAppRunPreprocessor)
}
