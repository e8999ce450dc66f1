/*
 * Exposes one git setting, stored only locally, as a choice among fixed GitOptionValue objects.
 * The key's schema accepts exactly their json strings, and querySettings maps the stored string
 * back to its object.
 */
package fleet.git.frontend

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.frontend.document.querySettingsKey
import fleet.schema.common.ExactValueSchema
import fleet.util.enumSetOf

class GitOption(jsonKey: String, val default: GitOptionValue, vararg values: GitOptionValue) {
  /**
   * default is appended, so it always counts as an allowed value.
   */
  private val all: List<GitOptionValue> = (values.asList().plus(default))
  val settingsKey: SettingsKey<String> =
    SettingsKey<String>(jsonKey, default.json,
                        supportContexts = false,
                        locations = enumSetOf(SettingsLocation.LOCAL),
                        schema = lazy {
                          ExactValueSchema(String::class) {
                            all.map { it.json }.toSet()
                          }
                        })

  fun querySettings(): GitOptionValue {
    val querySettingsKey = querySettingsKey(settingsKey, null)
    // A stored string that matches no value yields default.
    return all.find { it.json == querySettingsKey } ?: default
  }
}
