/*
 * Defines a rhizomedb entity pairing a required, indexed rule id string with a required
 * ValidationRule object that stays in memory.
 */
package fleet.common.fus

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.dock.connectors.fus.ValidationRule
import kotlinx.serialization.builtins.serializer

data class CustomValidationEntity(
  override val eid: Int
) : Entity {
  /**
   * Reads of this property go through the companion's RuleIdAttr, looked up by this entity's eid.
   */
  val ruleId: String by RuleIdAttr

  val validationRule: ValidationRule by ValidationRuleAttr

  companion object : EntityType<CustomValidationEntity>(CustomValidationEntity::class, ::CustomValidationEntity) {
    /**
     * Stored with String.serializer() and marked INDEXED.
     */
    val RuleIdAttr = requiredValue("ruleId", String.serializer(), Indexing.INDEXED)

    // Held in memory only, not persisted
    val ValidationRuleAttr = requiredTransient<ValidationRule>("validationRule")
  }
}
