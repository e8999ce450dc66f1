/*
 * Builds the font-features setting schema as a union that accepts either the map form or the list
 * form.
 */
package fleet.frontend.editor

import fleet.schema.common.Schema
import fleet.schema.common.schema

internal object FontFeaturesSettingCompanionSchemaClosure : () -> Schema {
  override fun invoke(): Schema =
    schema {
      canBe(FontFeaturesSetting.Map.schema)
      canBe(FontFeaturesSetting.List.schema)
    }
}
