/*
 * Backs CustomValidationEntity at runtime. Each property reads or writes its attribute through
 * RTget and RTset, using the numeric attribute ids held by the schema object that created this
 * instance.
 */
package fleet.common.fus

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.dock.connectors.fus.ValidationRule

class CustomValidationEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: CustomValidationEntityGeneratedSchema) : BaseEntity(eid, CustomValidationEntity::class, initialized), CustomValidationEntity {

  /**
   * The getter casts the stored value to String, so a value of any other type throws
   * ClassCastException.
   */
  override var ruleId: String
    get() = RTget(
      entity = this,
      attribute = entitySchema.ruleIdAttr,
    ) as String
    set(value) {
      RTset(
        entity = this,
        attribute = entitySchema.ruleIdAttr,
        value = value,
      )
    }

  /**
   * Uses the same read and write pattern as ruleId, keyed by the validationRule attribute id.
   */
  override var validationRule: ValidationRule
    get() = RTget(
      entity = this,
      attribute = entitySchema.validationRuleAttr,
    ) as ValidationRule
    set(value) {
      RTset(
        entity = this,
        attribute = entitySchema.validationRuleAttr,
        value = value,
      )
    }

}
