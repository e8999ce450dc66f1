/*
 * Implements SettingUiBuilder by storing every property straight on a SettingsEntity. Getters read
 * the entity, while setters and builder functions assign the matching attribute inside
 * requireChangeScope. The builder keeps no state of its own, so the entity is the only shared
 * store and later reads see earlier writes. Renderer lambdas are wrapped in CustomSettingsKeyView
 * or SettingsControlSuffixView before they are stored.
 */
package fleet.frontend.settings

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.requireChangeScope
import fleet.compose.theme.text.TextMatching
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class SettingUiBuilderImpl(private val settingsEntity: SettingsEntity) : SettingUiBuilder {
  override var priority: Int
    get() = settingsEntity.priority
    set(value) {
      requireChangeScope {
        settingsEntity[SettingsEntity.priorityAttr] = value
      }
    }

  override var group: SettingsGroup
    get() = settingsEntity.group
    set(value) {
      requireChangeScope {
        settingsEntity[SettingsEntity.groupAttr] = value
      }
    }

  override var units: SettingsUnits?
    get() = settingsEntity.units
    set(value) {
      requireChangeScope {
        settingsEntity[SettingsEntity.unitsAttr] = value
      }
    }

  override var presentableName: String?
    get() = settingsEntity.presentableName
    set(value) {
      requireChangeScope {
        settingsEntity[SettingsEntity.presentableNameAttr] = value
      }
    }

  override var dependency: SettingsDependency<*>?
    get() = settingsEntity.dependency
    set(value) {
      requireChangeScope {
        settingsEntity[SettingsEntity.dependencyAttr] = value
      }
    }

  /**
   * Stores the function itself, not a computed map, so option names are derived later from
   * whichever LazySettingsDocument it is given.
   */
  override fun optionsNames(optionNames: (LazySettingsDocument) -> Map<Any, String?>) {
    requireChangeScope {
      settingsEntity[SettingsEntity.optionsNamesAttr] = optionNames
    }
  }

  /**
   * Converts the vararg array to a list; a second call replaces the stored aliases instead of
   * adding to them.
   */
  override fun aliases(vararg aliases: String) {
    requireChangeScope {
      settingsEntity[SettingsEntity.aliasesAttr] = aliases.toList()
    }
  }

  override fun renderer(renderer: @Composable ElnoviaContext.(LazySettingsDocument, TextMatching.Matcher, state: StateCell<Any?>) -> Unit) {
    requireChangeScope {
      settingsEntity[SettingsEntity.rendererAttr] = CustomSettingsKeyView(renderer)
    }
  }

  override fun suffixRender(renderer: @Composable ElnoviaContext.() -> Unit) {
    requireChangeScope {
      settingsEntity[SettingsEntity.suffixRenderAttr] = SettingsControlSuffixView(renderer)
    }
  }
}
