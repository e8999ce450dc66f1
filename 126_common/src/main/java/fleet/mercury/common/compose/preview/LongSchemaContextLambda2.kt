/*
 * Ignores its context; it is the callback given to LongValueSchema2 below.
 */
package fleet.mercury.common.compose.preview

import fleet.schema.common.ValueSchema

object LongSchemaContextLambda2 : (ValueSchema.Context<Long>) -> Unit {
    override fun invoke(context: ValueSchema.Context<Long>) {
    }
}
