package fleet.plugins.misc.frontend.devcontainer

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers DevContainerSupportEntity so the database knows its entity type.
 */
object DevContainerSupportEntityEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>> get() = listOf(DevContainerSupportEntity)
}
