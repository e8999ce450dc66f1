/*
 * Registers health check renderers as database entities keyed by entity type, and finds the
 * renderer for a given entity by looking up its type.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityType
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * Returns null when the entity has no type or no renderer was registered for that type.
 */
fun Entity.getHealthCheckRenderer() = entityType?.let { entity(HealthCheckRendererEntity.EntityType, it) }?.renderer


fun <T : Entity> ContributionScope.healthCheckRenderer(entityType: EntityType<T>, renderer: @Composable ElnoviaContext.(T, TreeModel<Any>, HealthCheckTabEntity) -> Unit) {
  new(HealthCheckRendererEntity) {
    it[HealthCheckRendererEntity.EntityType] = entityType
    // The cast erases T, so the stored renderer must only be called with entities of the
    // registered type.
    it[HealthCheckRendererEntity.RendererAttr] = uncheckedCast(renderer)
  }
}

@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(any: Any?): T = any as T
