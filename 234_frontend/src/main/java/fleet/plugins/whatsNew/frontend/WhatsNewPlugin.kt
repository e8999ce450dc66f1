/*
 * Registers the What's New feature: a view type that builds a view from a WhatsNewLocation, an
 * action that loads content for the current version and navigates to that view, an internal
 * storage-cleaning action, an authentication widget item that fires the open action, and a
 * background worker. The open action and the widget item are tied together by
 * OpenWhatsNewActionID, and the action reaches the view through WhatsNewViewTypeID.
 */
package fleet.plugins.whatsNew.frontend

import com.jetbrains.rhizomedb.LegacyEntity

import fleet.authentication.AuthenticationWidgetItemExtensionEntity
import fleet.common.isInternalMode
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.reportedActions
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.saga

import elnovia.model.ActionId
import elnovia.model.buildAction

class WhatsNewPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    viewType(WhatsNewViewTypeID, WhatsNewLocation.serializer()) {
      displayName = "What's New"
      defaultPosition = ToolPosition.RightPanel
      tooltipText = "What's New"
      icon = IconKeys.WhatsNew.whatsNew

      Open { whatsNewLocation ->
        val entity = change { new(LegacyEntity::class) }
        View(entity) {
          header {
            tooltipText = "What's New in Fleet ${whatsNewLocation.fleetVersion}"
          }
          Renderer {
            WhatsNewWithPreviewMode(whatsNewLocation, entity)
          }
        }
      }
    }

    actions(
      buildAction(OpenWhatsNewActionID, "Open What's New") {
        // Declaring this before the callback means the action needs a window in context, and its
        // value picks which window shows the view.
        val requiredWindow = required(FleetDataKeys.window)
        allowSupervisor()
        callback {
          val window = getValue(requiredWindow)
          pluginScope.saga {
            val currentVersion = currentFleetVersion()
            // Only the blog post part of the cached result is used; the second component is
            // discarded.
            val (blogpost, _) = getWhatsNewContentWithCaching(currentVersion)
            if (blogpost != null) {
              navigate(WhatsNewViewTypeID, WhatsNewLocation(currentVersion, blogpost), ShowOpts(windowEntity = window))
            }
            else if (isInternalMode()) {
              navigate(WhatsNewViewTypeID, WhatsNewLocation(currentVersion, null), ShowOpts(windowEntity = window))
            }
          }
        }
      },
      InternalAction(buildAction(ActionId("whats-new/clean-storage"), "Clean What's New Storage", WhatsNewPluginLoadClosure3(pluginScope)))
    )

    reportedActions(WhatsNewPluginLoadClosure4)

    new(AuthenticationWidgetItemExtensionEntity) {
      it.set(AuthenticationWidgetItemExtensionEntity.NameAttr, "What's New")
      it.set(AuthenticationWidgetItemExtensionEntity.IconAttr, IconKeys.WhatsNew.whatsNew)
      it.set(AuthenticationWidgetItemExtensionEntity.TriggerAttr, OpenWhatsNewActionID)
    }

    worker(body = WhatsNewPluginLoadClosure6())
  }

  companion object : Plugin.Key<Unit>
}
