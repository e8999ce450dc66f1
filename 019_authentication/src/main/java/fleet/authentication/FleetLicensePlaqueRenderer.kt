/*
 * Declares a database entity that ties a string key to a LicensePlaque renderer object.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import kotlinx.serialization.builtins.serializer

data class FleetLicensePlaqueRenderer(
  override val eid: EID,
) : Entity {
  val key: String by KeyAttr

  val renderer: LicensePlaque by RendererAttr

  companion object : EntityType<FleetLicensePlaqueRenderer>(FleetLicensePlaqueRenderer::class, ::FleetLicensePlaqueRenderer) {
    /**
     * UNIQUE indexing means no two entities may share a key, so the key finds exactly one
     * renderer.
     */
    val KeyAttr = requiredValue("key", String.serializer(), Indexing.UNIQUE)
    /**
     * Declared transient, with no serializer, so the renderer is held as a live object rather than
     * an encoded value.
     */
    val RendererAttr = requiredTransient<LicensePlaque>("renderer")
  }
}
