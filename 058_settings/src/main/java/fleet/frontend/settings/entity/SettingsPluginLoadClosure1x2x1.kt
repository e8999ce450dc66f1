/*
 * Builds the settings view for one tab entity: it starts at the JustOpen location, turns each
 * navigation target into a location, group and key passed to the tab, adds an empty status bar and
 * renders the settings view for that tab.
 */
package fleet.frontend.settings.entity

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.settings.layout.settingsView
import fleet.frontend.ui.components.StatusBar

internal class SettingsPluginLoadClosure1x2x1(private val settingsTab: SettingsTabEntity) : (ViewBuilder<SettingsNavigationTarget>, ViewHandle<SettingsNavigationTarget>) -> Renderer {
  override fun invoke(viewBuilder: ViewBuilder<SettingsNavigationTarget>, handle: ViewHandle<SettingsNavigationTarget>): Renderer {
    viewBuilder.currentLocation {
      SettingsNavigationTarget.JustOpen
    }
    viewBuilder.navigationSupport { target ->
      Navigation {
        // Each target becomes a triple with null for the parts it lacks, so LocationAndGroup(loc,
        // g) gives (loc, g, null); this when is an expression and must cover every target kind, so
        // a new kind fails to compile here.
        val (settingsLocation, settingsGroup, settingsKey) = when (target) {
          SettingsNavigationTarget.JustOpen -> Triple(null, null, null)
          is SettingsNavigationTarget.Location -> Triple(target.location, null, null)
          is SettingsNavigationTarget.LocationAndGroup -> Triple(target.location, target.group, null)
          is SettingsNavigationTarget.LocationAndSettingsKey -> Triple(target.location, null, target.key)
        }
        settingsTab.navigateTo(settingsLocation, settingsGroup, settingsKey)
      }
    }
    viewBuilder.statusBar {
      renderer {
        StatusBar {}
      }
    }
    return viewBuilder.Renderer {
      settingsView(settingsTab)
    }
  }
}
