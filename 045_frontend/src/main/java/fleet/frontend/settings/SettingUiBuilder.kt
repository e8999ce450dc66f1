package fleet.frontend.settings

import fleet.compose.theme.text.TextMatching

import elnovia.ElnoviaContext
import elnovia.StateCell

@SettingsDsl
interface SettingUiBuilder {
  var priority: Int
  var group: SettingsGroup
  var units: SettingsUnits?
  var presentableName: String?
  var dependency: SettingsDependency<*>?

  fun optionsNames(optionNames: (LazySettingsDocument) -> Map<Any, String?>)

  /**
   * Extra names under which the setting can also be found.
   */
  fun aliases(vararg aliases: String)

  /**
   * Replaces the default control for this setting with a custom renderer.
   */
  fun renderer(renderer: ElnoviaContext.(LazySettingsDocument, TextMatching.Matcher?, state: StateCell<Any?>) -> Unit)

  fun suffixRender(renderer: ElnoviaContext.() -> Unit)
}
