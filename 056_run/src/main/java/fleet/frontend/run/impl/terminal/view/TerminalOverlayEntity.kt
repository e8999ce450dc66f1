/*
 * Declares a database mixin that links a terminal overlay entity to an EntityWithOutput holder
 * through one required reference attribute.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired

import fleet.common.run.api.output.EntityWithOutput

interface TerminalOverlayEntity : Entity {
  /**
   * Read through the required attribute, so each overlay is expected to carry exactly one holder.
   */
  val outputHolder: EntityWithOutput
    get() = getRequired(OutputHolderAttr)

  companion object : Mixin<TerminalOverlayEntity>(TerminalOverlayEntity::class) {
    // the overlay is deleted together with its output holder
    val OutputHolderAttr: Attributes<TerminalOverlayEntity>.Required<EntityWithOutput> =
      requiredRef<EntityWithOutput>("outputHolder", RefFlags.CASCADE_DELETE_BY)
    // Exposes the same attribute to JVM callers under a lowercase getter name.
    @get:JvmName("outputHolderAttr") val outputHolderAttr get() = OutputHolderAttr
  }
}
