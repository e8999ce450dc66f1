/*
 * Shows a table of project roots where address cells show the root's path and id cells show a
 * toggle for the backend's explicitly set indexing status. The toggle's state is read from
 * stateCell's set of root ids on each render. A click starts a saga in pluginScope that calls the
 * service to set or clear that root's status.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.UiText
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.devkit.frontend.db.TableModel
import fleet.plugins.devkit.frontend.db.table
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import elnovia.Cell
import elnovia.ElnoviaContext

internal class BackendPluginsServiceViewBackendIndexingStatusServiceViewClosure1x1(
  val stateCell: Cell<Set<ProjectRootId>>,
  val pluginScope: PluginScope,
  val service: Service<BackendIndexingStatusApi>,
) : @Composable (ElnoviaContext, State<TableModel<String, Any?>>) -> Unit {
  @Composable override fun invoke(ncx: ElnoviaContext, tbl: State<TableModel<String, Any?>>): Unit = ncx.table(
    state = tbl,
    onFilterClicked = {},
    rendering = render@{ value ->
      when (value) {
                is FileAddress -> {
          Row(verticalAlignment = Alignment.CenterVertically) {
            // joinToString uses its default ", " separator between path segments.
            UiText(text = value.path.joinToString())
          }
        }

                is ProjectRootId -> {
          // A null read makes the comparison with true false, so the button starts untoggled.
          val indexingStatusEnabled = read<Set<ProjectRootId>>(fromCell = stateCell)?.contains(value) == true
          val text = if (indexingStatusEnabled) "Exit Dumb Mode" else "Enter Dumb Mode"

          // The click handler captures indexingStatusEnabled from this render, so it acts on the
          // state last shown.
          ToggleButton(
            text = text,
            toggled = indexingStatusEnabled,
            onClick = onClick@{
            // Flips the explicitly set indexing status of this project root
            pluginScope.saga {
              if (indexingStatusEnabled) {
                service.api.clearIndexingStatus(value)
              }
              else {
                service.api.setIndexingStatus(value)
              }
              }
            }
          )
        }
                else -> {
          // Any value other than an address or root id shows this placeholder.
          UiText(text = "unexpected value")
        }
      }
    }
  )
}
