/*
 * Builds, on each invoke, a new Boolean value schema that runs the stored validator on every
 * checked value.
 */
package fleet.mercury.common.compose.preview

import fleet.schema.common.ValueSchema

class SettingsSpecialInlinedLazyValueSchemaThatValidatesClosure(private val validator: SchemaChecker.(value: Any?)-> Unit) : Function0<ValueSchema<Boolean>> {
    override fun invoke(): ValueSchema<Boolean> {
        // The configuration block is empty.
        return object : ValueSchema<Boolean>(Boolean::class, {}) {
            override fun checkValue(value: Boolean) = validate { validator(value) }
        }
    }
}
