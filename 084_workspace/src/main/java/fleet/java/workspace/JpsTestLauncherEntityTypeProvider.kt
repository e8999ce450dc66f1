/*
 * Hands the test launcher and JVM test preprocessor entity types to the database.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object JpsTestLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(JpsTestLauncher, JvmTestPreprocessor)
  }
}
