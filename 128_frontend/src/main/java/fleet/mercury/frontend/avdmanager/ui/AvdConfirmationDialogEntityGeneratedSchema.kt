/*
 * Holds the nine attribute ids resolved at registration and acts as the EntityFactory that turns
 * an entity id into an AvdConfirmationDialogEntity implementation object.
 */
package fleet.mercury.frontend.avdmanager.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AvdConfirmationDialogEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val messageAttr: Long,
  val onResultAttr: Long,
  val titleAttr: Long,
) : EntityFactory {
  /**
   * Passes itself to each new instance, so every created entity shares this one set of attribute
   * ids along with its own eid and initialized flag.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    AvdConfirmationDialogEntityGeneratedImpl(eid, initialized, this)
}
