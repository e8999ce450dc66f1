/*
 * Builds a new array schema on each call, with items described by RelativeFilePathItemSchema.
 */
package fleet.common.fs

import fleet.schema.common.ArraySchema

private object IgnoredProjectGlobsSchema : () -> ArraySchema {
    override fun invoke(): ArraySchema {
        return ArraySchema(RelativeFilePathItemSchema)
    }
}
