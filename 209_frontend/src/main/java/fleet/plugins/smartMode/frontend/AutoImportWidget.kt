/*
 * Shows an import button in the editor when the first auto-import entity is visible, with its icon
 * and tooltip chosen by that entity's lowercased build system id. A click launches a saga that
 * finds the editor's auto-import service, saves all files and then schedules an import. When no
 * service is found, it logs a trace and raises an error notification instead.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.onClick
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import fleet.api.AutoImportApi
import fleet.common.document.EditorEntity
import fleet.common.services.singleService
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.document.saveAllFiles
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.kernel.saga
import fleet.plugins.smartMode.common.AutoImportEntity
import fleet.util.capitalizeLocaleAgnostic
import fleet.util.logging.KLoggers

import elnovia.ElnoviaContext

private val log = KLoggers.logger {}

fun autoImportWidgetVisible(): Boolean =
  visibleBuildSystemId() != null

/**
 * Only the first entity is checked, so if it is hidden the result is null even when others are
 * visible; the id is lowercased so the matching below ignores case.
 */
private fun visibleBuildSystemId(): String? =
  AutoImportEntity.all().firstOrNull()
    ?.takeIf(AutoImportEntity::visible)
    ?.buildSystemId
    ?.lowercase()

@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun ElnoviaContext.autoImportWidget(editor: EditorEntity) {
  val buildSystemId = visibleBuildSystemId()
  if (buildSystemId == null) return

  // Example: "Maven" arrives here as "maven" and gets the maven icon, while any id other than
  // gradle or maven falls back to the reload icon.
  val iconKey = when (buildSystemId) {
    "gradle" -> IconKeys.FileTypes.gradle
    "maven" -> IconKeys.FileTypes.maven
    else -> IconKeys.reload
  }
  val projectTypeName = buildSystemId.capitalizeLocaleAgnostic()
  // For "gradle" this gives "Gradle project", which is reused in both the tooltip and the failure
  // notification.
  val projectTypeBadge = "${projectTypeName} project"
  val tooltip = "$projectTypeBadge structure has been changed. Load changes to make it work correctly."
  val pluginScope = LocalPluginScope.current

  Icon(
    iconKey = iconKey,
    modifier = Modifier
      .pointerHoverIcon(PointerIcon.Hand)
      .tooltip(tooltip)
      .onClick {
        // The click handler returns at once; the service lookup, the saving and the scheduling all
        // run later in a saga on the plugin scope.
        pluginScope.saga {
          val autoImportApi = singleService(AutoImportApi, editor)?.api
          if (autoImportApi != null) {
            // Files are saved before scheduleImport is called, so the import is requested only
            // after pending edits are written.
            saveAllFiles()

            autoImportApi.scheduleImport()
          }
          else {
            log.trace { "Unable to locate auto-import service for '${editor}'" }

            change {
              createErrorNotification(
                "$projectTypeBadge import request failed, try again later.",
                caption = "Import request failed",
              )
            }
          }
        }
      }
      .background(theme[ThemeKeys.iconBackgroundCyan], RoundedCornerShape(4.dp))
      .padding(2.dp),
    palette = mapOf("icon" to Color.White)
  )
}
