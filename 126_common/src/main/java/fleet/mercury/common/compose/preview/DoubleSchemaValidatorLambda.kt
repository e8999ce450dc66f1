/*
 * Binds one value to a two-argument validator, so it runs given only a checker.
 */
package fleet.mercury.common.compose.preview

class DoubleSchemaValidatorLambda(private val validator: (SchemaChecker, Any) -> Unit, private val value: Any) :
        (SchemaChecker) -> Unit {
    override fun invoke(validate: SchemaChecker) {
        validator.invoke(validate, value)
    }
}
