/*
 * A context callback for Double value schemas that ignores its context entirely.
 */
package fleet.mercury.common.compose.preview

import fleet.schema.common.ValueSchema

object DoubleSchemaContextLambda : (ValueSchema.Context<Double>) -> Unit {
    override fun invoke(context: ValueSchema.Context<Double>) {
    }
}
