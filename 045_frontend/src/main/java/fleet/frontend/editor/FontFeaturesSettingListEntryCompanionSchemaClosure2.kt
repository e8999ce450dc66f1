/*
 * Builds the list entry schema as a union of two alternatives for how an entry may be written.
 */
package fleet.frontend.editor

import fleet.schema.common.Schema
import fleet.schema.common.schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

internal object FontFeaturesSettingListEntryCompanionSchemaClosure2 : () -> Schema {
  override fun invoke(): Schema {
    return schema {
      canBe(FontFeaturesSetting.List.Entry.Companion.ShorthandOrExplicit.schema)
      // Derived by reflection from the entry's own Kotlin type, so explicit entry objects are also
      // accepted.
      canBe(schemaForType<FontFeaturesSetting.List.Entry>(typeOf<FontFeaturesSetting.List.Entry>()))
    }
  }
}
