/*
 * Database entity that pairs one entity type with a composable that draws entities of that type in
 * a health check tab's tree.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityId
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

data class HealthCheckRendererEntity(override val eid: EntityId) : Entity {
  companion object : EntityType<HealthCheckRendererEntity>(HealthCheckRendererEntity::class, ::HealthCheckRendererEntity) {
    /**
     * UNIQUE indexing allows at most one renderer per entity type and lets getHealthCheckRenderer
     * find it by type.
     */
    val EntityType: Required<EntityType<*>> = requiredTransient("type", Indexing.UNIQUE)
    val RendererAttr: Required<@Composable ElnoviaContext.(Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit> = requiredTransient("renderer")
    @get:JvmName("rendererAttr") val rendererAttr get() = RendererAttr
  }

  /**
   * The Entity parameter is untyped here, so callers must pass an entity of the type it was
   * registered for.
   */
  val renderer: @Composable ElnoviaContext.(Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit by RendererAttr
}
