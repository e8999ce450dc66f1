/*
 * Gives the entity database the ServiceDetailsRendererEntity type through EntityTypeProvider, so
 * that the entity's attributes are registered.
 */
package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object TopologyViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      ServiceDetailsRendererEntity,
    )
}
