/*
 * Holds the attribute ids collected by the registrar and creates dialog entity instances that use
 * them.
 */
package fleet.plugins.runDestination.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RunOnMultipleDestinationsDialogGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val onResultAttr: Long,
  val runConfigEntityAttr: Long,
) : EntityFactory {
  /**
   * Each created entity gets this schema object and, with it, those ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    RunOnMultipleDestinationsDialogGeneratedImpl(eid = eid, initialized = initialized, entitySchema = this)
}
