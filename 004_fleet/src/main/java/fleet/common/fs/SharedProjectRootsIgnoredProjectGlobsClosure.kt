/*
 * Builds the schema for ignored project globs: an array whose items are strings of the relative
 * file path kind.
 */
package fleet.common.fs

import fleet.schema.common.ArraySchema
import fleet.schema.common.ValueSchema
import fleet.schema.protocol.RelativeFilePathKind

internal object SharedProjectRootsIgnoredProjectGlobsClosure : () -> ArraySchema {
  override fun invoke(): ArraySchema {
    return ArraySchema {
      ValueSchema(String::class, RelativeFilePathKind)
    }
  }

}
