/*
 * Declares editor settings keys for tab size, indent style and indentation auto-detection. Each
 * key has a default value, a serializer and a lazily built validation schema. Every key may be
 * stored in both the local and the host settings locations.
 */
package fleet.frontend.editor

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.ValueRangeSchema
import fleet.schema.common.schemaForType
import fleet.util.EnumSet
import kotlinx.serialization.builtins.serializer
import kotlin.reflect.typeOf

object SharedEditorSettingsKeys {
  val tabSize: SettingsKey<Int> = SettingsKey(
    "editor.tabSize",
    lazyOf(4),
    Int.serializer(),
    true,
    locations = EnumSet.of(SettingsLocation.LOCAL, SettingsLocation.HOST),
    schema = lazy {
      // Accepts tab sizes from 1 to 100 inclusive, so the default of 4 falls inside the range.
      ValueRangeSchema(Int::class) { 1..100 }
    }
  )

  val indentStyle: SettingsKey<EditorIndentStyle> = SettingsKey(
    "editor.indentStyle",
    lazyOf(EditorIndentStyle.Spaces),
    EditorIndentStyle.serializer(),
    true,
    locations = EnumSet.of(SettingsLocation.LOCAL, SettingsLocation.HOST),
    schema = lazy {
      // The default given to the schema matches the key's own default of Spaces.
      schemaForType(typeOf<EditorIndentStyle>(), EditorIndentStyle.Spaces)
    }
  )

  val autoDetectIndentation: SettingsKey<Boolean> = SettingsKey(
    "editor.autoDetectIndentation",
    lazyOf(true),
    Boolean.serializer(),
    true,
    locations = EnumSet.of(SettingsLocation.LOCAL, SettingsLocation.HOST),
    schema = lazy {
      schemaForType(typeOf<Boolean>(), true)
    }
  )
}
