package fleet.mercury.common.compose.preview

import fleet.schema.common.ValueSchema

/**
 * Passed as the schema configuration block and deliberately does nothing.
 */
object SettingsLazyValueSchemaThatValidatesClosure1x2 : Function1<ValueSchema.Context<Any>, Unit> {
    // No additional schema configuration is needed.
    override fun invoke(context: ValueSchema.Context<Any>) {}
}
