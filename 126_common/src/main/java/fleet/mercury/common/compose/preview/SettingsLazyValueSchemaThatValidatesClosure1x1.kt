/*
 * Wraps a SchemaChecker-receiver validator in a value schema that accepts any type.
 */
package fleet.mercury.common.compose.preview

import fleet.schema.common.ValueSchema
import kotlin.reflect.KClass

/**
 * Value schema that runs [validator] against every checked value.
 */
class SettingsLazyValueSchemaThatValidatesClosure1x1(
    private val validator: SchemaChecker.(Any) -> Unit,
    kcls: KClass<Any>,
    check: SettingsLazyValueSchemaThatValidatesClosure1x2
) : ValueSchema<Any>(kcls, check) {
    /**
     * Runs the validator on each value inside validate, and returns validate's nullable
     * UnexpectedValue unchanged.
     */
    override fun checkValue(value: Any): UnexpectedValue? = validate {
        validator(value)
    }
}
