package fleet.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GlobalProgressProviderEntityTypeProvider : EntityTypeProvider {
  /**
   * Lists the concrete entity types that mix in GlobalProgressProvider; the interface itself is
   * not listed.
   */
  override val entityTypes: List<EntityType<*>>
    get() = listOf(SimpleProgressProvider, BackendServiceGlobalProgressProvider)
}
