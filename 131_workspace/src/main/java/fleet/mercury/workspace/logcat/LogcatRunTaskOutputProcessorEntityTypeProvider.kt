/*
 * Registers LogcatRunTaskOutputProcessor's entity type with rhizomedb through the
 * EntityTypeProvider interface.
 */
package fleet.mercury.workspace.logcat

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LogcatRunTaskOutputProcessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(LogcatRunTaskOutputProcessor)
}
