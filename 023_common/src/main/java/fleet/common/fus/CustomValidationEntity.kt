/*
 * Declares a legacy database entity that pairs an indexed rule id with a validation rule.
 */
package fleet.common.fus

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.dock.connectors.fus.ValidationRule

interface CustomValidationEntity: LegacyEntity {

  @Indexed
  var ruleId: String

  var validationRule: ValidationRule

}
