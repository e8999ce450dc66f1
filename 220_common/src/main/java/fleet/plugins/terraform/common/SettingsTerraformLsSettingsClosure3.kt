/*
 * Supplies, as a callable singleton, an array schema for lists of relative file paths.
 */
package fleet.plugins.terraform.common

import fleet.schema.common.ArraySchema
import fleet.schema.common.ValueSchema
import fleet.schema.protocol.RelativeFilePathKind

/**
 * Schema for arrays of relative file paths.
 */
internal object SettingsTerraformLsSettingsClosure3 : () -> ArraySchema {
  override fun invoke(): ArraySchema {
    // Each element is described as a String value of the relative file path kind.
    return ArraySchema { ValueSchema(String::class, RelativeFilePathKind) }
  }
}
