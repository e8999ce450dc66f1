/*
 * Declares the builder a settings DSL uses to describe how one setting appears in the UI. It
 * covers priority, group, units, display name, dependency, option names, aliases and renderers.
 * Option names are computed from the lazy settings document, and the default helpers turn looser
 * inputs into the stored properties.
 */
package fleet.frontend.settings

import androidx.compose.runtime.Composable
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

  fun aliases(vararg aliases: String)

  fun renderer(renderer: @Composable ElnoviaContext.(LazySettingsDocument, TextMatching.Matcher, state: StateCell<Any?>) -> Unit)

  fun suffixRender(renderer: @Composable ElnoviaContext.() -> Unit)

  /** Sets [presentableName]. */
  fun setPresentableName(name: CharSequence?) {
    // A null name clears the name.
    presentableName = name?.toString()
  }

  /** Sets [group], and [priority] when given. */
  fun setGroup(group: SettingsGroup, priority: Int? = null) {
    this.group = group
    // A null priority keeps the current one.
    if (priority != null) this.priority = priority
  }

  /** Sets [priority]. */
  fun setPriority(priority: Number) {
    // Fractional numbers are truncated, so 2.7 becomes 2.
    this.priority = priority.toInt()
  }
}
