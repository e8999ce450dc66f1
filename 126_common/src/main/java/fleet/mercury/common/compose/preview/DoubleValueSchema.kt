/*
 * A Double value schema whose check binds the value to the stored validator and hands that to the
 * inherited validate.
 */
package fleet.mercury.common.compose.preview

import fleet.schema.common.ValueSchema
import kotlin.reflect.KClass

class DoubleValueSchema(private val validator: (SchemaChecker, Any) -> Unit,
                        kClass: KClass<Double>,
                        contextLambda: (ValueSchema.Context<Double>) -> Unit) :
        ValueSchema<Double>(kClass, contextLambda) {
    /**
     * Returns validate's result unchanged; nothing here adds its own check or result.
     */
    override fun checkValue(value: Double): UnexpectedValue? {
        return validate(DoubleSchemaValidatorLambda(this.validator, value))
    }
}
