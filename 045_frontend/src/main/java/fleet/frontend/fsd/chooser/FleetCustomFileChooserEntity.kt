/*
 * Entity keyed by a database id that exposes the FleetCustomFileChooser held in its required
 * chooser attribute.
 */
package fleet.frontend.fsd.chooser

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class FleetCustomFileChooserEntity(override val eid: EID) : Entity {
  val chooser: FleetCustomFileChooser by chooserAttr

  companion object : EntityType<FleetCustomFileChooserEntity>(FleetCustomFileChooserEntity::class, ::FleetCustomFileChooserEntity) {

    /**
     * Declared required and transient under the name "chooser"; the customFileChooser contribution
     * point sets it when it creates the entity.
     */
    val chooserAttr: Required<FleetCustomFileChooser> = requiredTransient("chooser")
  }
}
