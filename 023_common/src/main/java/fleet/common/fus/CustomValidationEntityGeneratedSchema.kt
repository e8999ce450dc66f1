/*
 * Holds the resolved attribute ids and builds entity instances that read and write through those
 * ids.
 */
package fleet.common.fus

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CustomValidationEntityGeneratedSchema(
  val ruleIdAttr: Long,
  val validationRuleAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return CustomValidationEntityGeneratedImpl(eid, initialized, this)
  }
}
