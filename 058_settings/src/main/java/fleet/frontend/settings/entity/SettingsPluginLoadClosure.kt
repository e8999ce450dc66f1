/*
 * Sets up the settings view type on the given builder (name "Settings", main panel, settings icon,
 * default location) and returns an Open handler for it. Each time a target is opened, the handler
 * picks a command builder for that target, makes a new settings tab from it and returns a View
 * built from that tab. The when has no else branch, so each kind of SettingsNavigationTarget needs
 * its own case here.
 */
package fleet.frontend.settings.entity

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.ViewTypeBuilder

internal object SettingsPluginLoadClosure : (ViewTypeBuilder<SettingsNavigationTarget>) -> Open<SettingsNavigationTarget> {
  override fun invoke(viewTypeBuilder: ViewTypeBuilder<SettingsNavigationTarget>): Open<SettingsNavigationTarget> {
    viewTypeBuilder.displayName = "Settings"
    viewTypeBuilder.defaultPosition = ToolPosition.MainPanel
    viewTypeBuilder.icon = IconKeys.settings
    viewTypeBuilder.defaultLocation(SettingsPluginLoadClosure1x1)
    return viewTypeBuilder.Open { target ->
      // Each navigation target gets its own command builder for the new settings tab
      val command = when (target) {
        // JustOpen is matched as a single value and needs no target data; the other three cases
        // pass the target on to their builder.
        SettingsNavigationTarget.JustOpen -> SettingsPluginLoadNavigationCommandBuilderClosure1x2x1
        is SettingsNavigationTarget.Location -> SettingsPluginLoadNavigationCommandBuilderClosure1x2x2(target)
        is SettingsNavigationTarget.LocationAndGroup -> SettingsPluginLoadNavigationCommandBuilderClosure1x2x3(target)
        is SettingsNavigationTarget.LocationAndSettingsKey -> SettingsPluginLoadNavigationCommandBuilderClosure1x2x4(target)
      }
      val settingsTab = createSettingsTab(command)
      // The same tab instance goes both into the View and into the closure, so both refer to one
      // tab.
      viewTypeBuilder.View(
        settingsTab,
        SettingsPluginLoadClosure1x2x1(settingsTab),
      )
    }
  }
}
