/*
 * Registers CustomValidationEntity's schema. It records the supertypes, links each property to an
 * attribute that already exists, declares both attributes under fully qualified names, and then
 * returns a schema object carrying their resolved ids. The order matters because ids are read only
 * after declaration.
 */
package fleet.common.fus

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object CustomValidationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this , LegacyEntity::class)
    RTsuperclass(this , CustomValidationEntity::class)
    // If an attribute is already present in the builder, the property is attached to it. If it is
    // not, the step is skipped.
    RTfindAttribute(this , CustomValidationEntity::ruleId)?.also {
      RTaddPropertyToAttribute(this,it , CustomValidationEntity::ruleId)
    }
    RTfindAttribute(this , CustomValidationEntity::validationRule)?.also {
      RTaddPropertyToAttribute(this,it , CustomValidationEntity::validationRule)
    }
    // The two declarations differ only in the third constructor flag, which is true for ruleId.
    RTdeclareAttribute_fnNvajE(
      this,
      CustomValidationEntity::ruleId,
      "fleet.common.fus.CustomValidationEntity/ruleId",
      constructor = RTSchemaConstructor(false, false, true, false, false, false, true, false),
    )
    RTdeclareAttribute_fnNvajE(
      this,
      CustomValidationEntity::validationRule,
      "fleet.common.fus.CustomValidationEntity/validationRule",
      constructor = RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    // The !! assertions rely on the declarations above having made both attributes findable.
    return CustomValidationEntityGeneratedSchema(
      ruleIdAttr = RTfindAttribute(this,CustomValidationEntity::ruleId)!!.toLong(),
      validationRuleAttr = RTfindAttribute(this,CustomValidationEntity::validationRule)!!.toLong(),
    )
  }
}
