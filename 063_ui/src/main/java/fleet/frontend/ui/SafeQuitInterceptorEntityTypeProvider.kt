/*
 * Supplies the database with the safe quit interceptor's single entity type through the provider
 * interface.
 */
package fleet.frontend.ui

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object SafeQuitInterceptorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf<EntityType<*>>(SafeQuitInterceptorEntity)
}
