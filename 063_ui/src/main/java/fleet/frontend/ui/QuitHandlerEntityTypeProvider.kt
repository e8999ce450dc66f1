/*
 * Supplies the database with the entity types for active close requests and close interceptors
 * through the provider interface.
 */
package fleet.frontend.ui

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Entities for interacting with quit interceptors.
 */
internal object QuitHandlerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf<EntityType<*>>(ActiveCloseRequestEntity,
                               CloseInterceptorEntity)
}
