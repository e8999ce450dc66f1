/*
 * Differs from LongValueSchema only in wrapping values with LongSchemaValidatorLambda2 instead of
 * LongSchemaValidatorLambda.
 */
package fleet.mercury.common.compose.preview

import fleet.schema.common.ValueSchema
import kotlin.reflect.KClass

class LongValueSchema2(private val validator: (SchemaChecker, Any) -> Unit,
                       kClass: KClass<Long>,
                       contextLambda: (ValueSchema.Context<Long>) -> Unit) :
        ValueSchema<Long>(kClass, contextLambda) {
    /**
     * The result of validate comes back unchanged, null included.
     */
    override fun checkValue(value: Long): UnexpectedValue? {
        return validate(LongSchemaValidatorLambda2(this.validator, value))
    }
}
