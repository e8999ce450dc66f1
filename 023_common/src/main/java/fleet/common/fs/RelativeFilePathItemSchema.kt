/*
 * Describes each array item as a string value of the relative file path kind.
 */
package fleet.common.fs

import fleet.schema.common.ArraySchema
import fleet.schema.common.Schema
import fleet.schema.common.ValueSchema
import fleet.schema.protocol.RelativeFilePathKind

internal object RelativeFilePathItemSchema : (ArraySchema.Context) -> Schema {
    /**
     * The context is ignored, so every item in the array gets the same schema.
     */
    override fun invoke(context: ArraySchema.Context): Schema {
        return ValueSchema(String::class, RelativeFilePathKind)
    }
}
