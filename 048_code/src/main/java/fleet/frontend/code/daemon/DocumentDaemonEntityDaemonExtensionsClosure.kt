/*
 * Registers three daemon settings when invoked: semantic highlighting, run icons in the gutter,
 * and declaration usages.
 */
package fleet.frontend.code.daemon

import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar

internal object DocumentDaemonEntityDaemonExtensionsClosure : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(DaemonSettingKeys.semanticHighlight) {
      ui {
        presentableName = "Enable semantic highlighting"
        // Semantic highlighting is registered but hidden from the settings UI, unlike the run-icon
        // setting under editor appearance.
        group = SettingsGroups.HIDE_FROM_UI
      }
    }
    settings.setting(DaemonSettingKeys.renderRunInGutter) {
      ui {
        presentableName = "Show run icons in the gutter"
        group = SettingsGroups.editorAppearance
        priority = 63
      }
    }
    // Registered with no UI block.
    settings.setting(DaemonSettingKeys.showDeclarationUsages)
  }
}
