/*
 * Records pair an entity class or an entity type with a composable that draws such an entity in
 * the health-check tab. The unique index on classOrTypeAttr lets one lookup by that key find a
 * single record, and Entity.healthCheckRenderer uses exactly that lookup.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

data class HealthCheckRendererEntity(override val eid: EID) : Entity {
  val classOrType: EntityClassOrType by classOrTypeAttr
  /**
   * The renderer is a composable function value, so the attribute is transient and lives only in memory.
   */
  val renderer: @Composable (ElnoviaContext, Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit by rendererAttr

  companion object: EntityType<HealthCheckRendererEntity>(HealthCheckRendererEntity::class, ::HealthCheckRendererEntity) {
    val classOrTypeAttr: Required<EntityClassOrType> = requiredTransient("classOrType", Indexing.UNIQUE)
    val rendererAttr: Required<@Composable (ElnoviaContext, Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit> = requiredTransient("renderer")
  }
}
