package fleet.reporting.fus.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Holds the attribute ids of the validation markup, all inherited from DocumentMarkupEntity, so
 * that its generated entity reads and writes them without a lookup.
 */
class FusValidationMarkupGeneratedSchema(
  val documentAttr: Long,
  val debugNameAttr: Long,
  val gutterWidgetsAttr: Long,
  val inlaysAttr: Long,
  val interlinesAttr: Long,
  val intervalsAttr: Long,
  val layerAttr: Long,
  val postlinesAttr: Long,
) : EntityFactory {
  /**
   * Entities built here share this schema's attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return FusValidationMarkupGeneratedImpl(eid, initialized, this)
  }
}
