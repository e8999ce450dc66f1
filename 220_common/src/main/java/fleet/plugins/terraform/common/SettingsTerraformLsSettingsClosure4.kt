/*
 * Supplies, as a callable singleton, an array schema for lists of relative directory paths.
 */
package fleet.plugins.terraform.common

import fleet.schema.common.ArraySchema
import fleet.schema.common.ValueSchema
import fleet.schema.protocol.RelativeDirectoryPathKind

/**
 * Schema for arrays of relative directory paths.
 */
internal object SettingsTerraformLsSettingsClosure4 : () -> ArraySchema {
  override fun invoke(): ArraySchema {
    // Each element is described as a String value of the relative directory path kind.
    return ArraySchema { ValueSchema(String::class, RelativeDirectoryPathKind) }
  }
}
