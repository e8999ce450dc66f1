/*
 * Renders each table cell as Compose UI. File addresses show their joined path, and project root
 * ids become a toggle that flips that root's explicitly set indexing status through the backend
 * service. Any other value shows a fallback label. The toggle reads the shared state cell of root
 * ids.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.UiText
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.devkit.frontend.db.TableModel
import fleet.plugins.devkit.frontend.db.table
import fleet.plugins.smartMode.common.BackendIndexingStatusService
import elnovia.Cell
import elnovia.ElnoviaContext

internal class HealthCheckTabEntityBackendIndexingStatusServiceViewClosure1x1(
  private val stateCell: Cell<Set<ProjectRootId>?>,
  private val pluginScope: PluginScope,
  private val service: BackendIndexingStatusService
) : @Composable (ElnoviaContext, State<TableModel<String, Any>>) -> Unit {
  @Composable override fun invoke(p0: ElnoviaContext, tableModel: State<TableModel<String, Any>>) {
    p0.table(tableModel, { }) { value ->
      when (value) {
        is FileAddress -> {
          Row(verticalAlignment = Alignment.CenterVertically) {
            UiText(value.path.joinToString())
          }
        }
        is ProjectRootId -> {
          val currentModelState = read(stateCell)
          // A null set, such as one not yet loaded, counts as disabled, so the button offers Enter
          // Dumb Mode.
          val indexingStatusEnabled = currentModelState?.contains(value) ?: false
          val title = if (indexingStatusEnabled) "Exit Dumb Mode" else "Enter Dumb Mode"
          ToggleButton(title, indexingStatusEnabled) {
            // The service call runs in a saga on the plugin scope rather than in composition. The
            // label changes only after the state cell's set changes.
            pluginScope.saga {
              if (indexingStatusEnabled) service.clearIndexingStatus(value)
              else service.setIndexingStatus(value)
            }
          }
        }
        else -> {
          UiText("unexpected value")
        }
      }
    }
  }
}
