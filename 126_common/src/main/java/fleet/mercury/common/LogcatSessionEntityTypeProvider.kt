/*
 * Registers the LogcatSession and LogcatOutput entity types with rhizomedb through the
 * EntityTypeProvider interface.
 */
package fleet.mercury.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LogcatSessionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      LogcatSession,
      LogcatOutput
    )
}
