package fleet.frontend.settings

import fleet.common.language.lookupUniqueMediaTypes
import fleet.common.settings.SettingsLocation
import fleet.schema.common.Schema
import fleet.schema.common.schema

/**
 * Creates a schema for the settings of the given [locations].
 *
 * With [includeLanguages], every language context key gets a nested schema of the same settings.
 */
fun settingsSchema(locations: Set<SettingsLocation>, includeLanguages: Boolean = true): Schema {
  return schema {
    canBeObject {
      // Keys not declared below are marked unused instead of failing validation, so unknown
      // settings stay accepted.
      treatUnexpectedPropertyAsUnused = true
      // Sorting by key keeps property order stable regardless of how settingsByLocation orders its
      // result.
      settingsByLocation(locations).sortedBy { it.key }.forEach { settingsKey ->
        property(settingsKey.key, true, settingsKey.schema!!)
      }
      if (includeLanguages) {
        // Built with includeLanguages = false so nested language schemas cannot recurse into
        // further language keys.
        val singleLangSchema = settingsSchema(locations, false)
        lookupUniqueMediaTypes()
          .mapNotNull { it.settingsContextKey }
          .sorted()
          .map { languageKey ->
            property("[$languageKey]", true, singleLangSchema)
          }
      }
    }
  }
}
