/*
 * Renders the health-check panel for one JVM project model service: a header row with a Reload
 * link, then either an editor view or a list of source sets. Two durable states, scoped to the
 * tab, hold the editor state and the loaded projects. A tick counter is the key of launchRestart,
 * so bumping it from the link restarts the load block. That block runs inside withEntities on the
 * service provider and the tab, and it receives both states along with the service.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import fleet.common.topology.Service
import fleet.common.topology.processId
import fleet.compose.theme.launchRestart
import fleet.frontend.ui.db.durableState
import fleet.java.protocol.JvmProjectModelApi
import fleet.kernel.withEntities

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel

import elnovia.ui.text.Link
import fleet.compose.theme.components.UiText

@Composable
fun ElnoviaContext.jvmProjectModelServiceView(
  projectModelService: Service<JvmProjectModelApi>,
  healthCheckTab: HealthCheckTabEntity,
) {
  // The key includes the provider's process id, so two services on the same tab never share an
  // entry.
  val editorState = durableState(healthCheckTab, "projectModelServiceError#${projectModelService.provider.processId}", JvmProjectModelDetailsJvmProjectModelServiceViewEditorStateClosure)
  val projectsList = durableState(healthCheckTab, "projectsList#${projectModelService.provider.processId}", JvmProjectModelDetailsJvmProjectModelServiceViewListStateClosure)

  val tick = state(JvmProjectModelDetailsJvmProjectModelServiceViewTickClosure)

  Column {
    Row {
      UiText("Source sets:")
      Spacer(Modifier.width(8.dp))
      Link("Reload") {
        tick.update { it + 1 }
      }
    }
    Spacer(Modifier.height(4.dp))
    // Flattens projects into pairs of project id and source set; two projects with 2 and 3 source
    // sets give 5 rows, each tagged with its project's id.
    val sourceSets = read(projectsList).flatMap { project -> project.sourceSets.map { project.id to it } }
    // An empty result, such as no projects or projects with no source sets, shows the editor view
    // instead of an empty list.
    if (sourceSets.isEmpty()) {
      editorView(editorState)
    } else {
      val listModel = listModel(
        sourceSets,
        options = ListViewOptions(showHeaderByDefault = true),
        itemKey = JvmProjectModelDetailsJvmProjectModelServiceViewListModelClosure1x1,
        renderItem = JvmProjectModelDetailsJvmProjectModelServiceViewListModelClosure1x2,
      )
      // Clips to 6dp rounded corners and caps the list height at 400dp.
      withModifier(
        Modifier.clip(RoundedCornerShape(6.dp)).heightIn(max = 400.dp),
        JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2(listModel, projectModelService, healthCheckTab),
      )
    }
  }

  // reloads the project model whenever the reload link bumps the tick
  launchRestart(read(tick)) {
    withEntities(
      projectModelService.provider, healthCheckTab,
      body = JvmProjectModelDetailsJvmProjectModelServiceViewClosure2x1(editorState, projectsList, projectModelService),
    )
  }
}
