/*
 * Builds a new DoubleValueSchema on every call from the stored validator, the Double class and
 * DoubleSchemaContextLambda.
 */
package fleet.mercury.common.compose.preview

class SettingsSpecialInlinedLazyValueSchemaThatValidatesClosure4(private val validator: (SchemaChecker, Any) -> Unit) : () -> DoubleValueSchema {
    override fun invoke(): DoubleValueSchema {
        return DoubleValueSchema(validator, Double::class, DoubleSchemaContextLambda)
    }
}
