package fleet.frontend.editor

import fleet.schema.common.Checkable
import fleet.schema.common.ObjectSchema
import fleet.schema.common.SchemaCheckingSuccess

internal object FontFeaturesSettingMapCompanionSchemaClosure2 : () -> ObjectSchema {
  /**
   * Keys failing the tag check get no schema, so only valid feature tags are accepted as map keys.
   */
  override fun invoke(): ObjectSchema = ObjectSchema {
    // Any key that is a valid feature tag maps to the value schema.
    wildcard = { tag ->
      if (FontFeaturesSetting.Companion.Tag.schema.check(Checkable(tag)) is SchemaCheckingSuccess) {
        FontFeaturesSetting.Map.Companion.Value.schema
      }
      else {
        null
      }
    }
  }
}
