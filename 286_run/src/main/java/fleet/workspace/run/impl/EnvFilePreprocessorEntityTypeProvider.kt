/*
 * Returns EnvFilePreprocessor as the single entity type this provider makes known.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EnvFilePreprocessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(EnvFilePreprocessor)
}
