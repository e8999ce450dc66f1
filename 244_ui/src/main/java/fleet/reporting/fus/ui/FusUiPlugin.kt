/*
 * Registers internal-mode-only tooling for FUS events: a validation setting in the data sharing
 * group, one bottom-panel console view type per FUS API kind except Map, and an action that logs
 * output from the state reporters. Opening a console creates a monitor entity for its kind inside
 * a kernel change and renders the event monitor over that entity. Both blocks check
 * isInternalMode, so outside internal mode the plugin contributes nothing.
 */
package fleet.reporting.fus.ui

import fleet.common.fus.StateReporters
import fleet.common.isInternalMode
import fleet.dock.connectors.fus.FusApiKind
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.frontend.actions.internal
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.setupToolClosingPolicy
import fleet.frontend.navigation.viewType
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.builtins.serializer
import elnovia.model.ActionId
import elnovia.model.sagaAction

class FusUiPlugin() : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = FusUiPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    if (isInternalMode()) {

      settings {
        setting(enableValidation) {
          ui {
            presentableName = "Enable validation in FUS Event Monitor"
            group = SettingsGroups.dataSharing
          }
        }
        changeSettingPriority(enableValidation, 80)
      }

    }

    if (isInternalMode()) {
      for (kind in FusApiKind.entries.filter { it != FusApiKind.Map }) {
        // The lowercased enum name becomes part of both the view id "fus-<name>" and the display
        // name, so each kind gets its own console.
        val name = kind.name.lowercase()

        viewType(ViewTypeId("fus-$name"), Unit.serializer()) {
          displayName = "FUS Events Console ($name)"
          defaultPosition = ToolPosition.BottomPanel
          defaultLocation {
            internal()
            defineJumpAction {
            }
            defineNewAction()
            DefaultLocation {
            }
          }

          Open {
            // Each Open call makes a new monitor entity; the same value is then handed to View and
            // to the renderer.
            val view = change {
              createFusMonitorEntity(kind)
            }
            View(view) {
              setupToolClosingPolicy()
              Renderer {
                fusEventMonitor(view)
              }
            }
          }
        }
      }
      actions(
        InternalAction(
          id = ActionId("development/dump-fus-state-collectors"),
          title = "Dump FUS State Collectors",
          perform = sagaAction {
            StateReporters.logFromStateReporters()
          }
        )
      )
    }
  }

  /**
   * The companion object serves as this plugin's key.
   */
  companion object : Plugin.Key<Unit>
}
