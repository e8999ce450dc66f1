/*
 * Builds a new LongValueSchema2 on every call from the stored validator, the Long class and
 * LongSchemaContextLambda2.
 */
package fleet.mercury.common.compose.preview

class SettingsSpecialInlinedLazyValueSchemaThatValidatesClosure3(private val validator: (SchemaChecker, Any) -> Unit) : () -> LongValueSchema2 {
    override fun invoke(): LongValueSchema2 {
        return LongValueSchema2(validator, Long::class, LongSchemaContextLambda2)
    }
}
