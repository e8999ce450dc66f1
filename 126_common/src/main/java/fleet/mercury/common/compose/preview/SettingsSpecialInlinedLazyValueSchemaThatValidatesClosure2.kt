/*
 * Builds a new LongValueSchema on every call from the stored validator, the Long class and
 * LongSchemaContextLambda.
 */
package fleet.mercury.common.compose.preview

class SettingsSpecialInlinedLazyValueSchemaThatValidatesClosure2(private val validator: (SchemaChecker, Any) -> Unit) : () -> LongValueSchema {
    override fun invoke(): LongValueSchema {
        return LongValueSchema(validator, Long::class, LongSchemaContextLambda)
    }
}
