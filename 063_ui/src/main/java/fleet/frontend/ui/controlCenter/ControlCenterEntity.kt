/*
 * Wraps an EID as a rhizomedb entity whose provider value is read through an attribute declared on
 * the companion.
 */
package fleet.frontend.ui.controlCenter

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ControlCenterEntity(override val eid: EID) : Entity {

  val provider: ControlCenterStatusProvider by providerAttr

  companion object : EntityType<ControlCenterEntity>({ ControlCenterEntity(it) }) {
    // Declared with requiredTransient under the name provider.
    val providerAttr = requiredTransient<ControlCenterStatusProvider>("provider")
  }
}
