/*
 * Renders the health-check section for one JVM project model service. It shows a "Source sets:"
 * header with a Reload link. Below that is either a clipped, height-capped list of every source
 * set paired with its project id, or an editor view when there are none. The editor and list
 * states both persist on the health-check tab. A tick counter bumped by Reload restarts the
 * coroutine that passes those states and the service to a closure run with the service and tab
 * entities.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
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
import fleet.compose.theme.components.UiText
import fleet.compose.theme.launchRestart
import fleet.frontend.ui.db.durableState
import fleet.java.common.JvmProjectModelService
import fleet.java.protocol.JvmProject
import fleet.kernel.deprecatedUid
import fleet.kernel.withEntities
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.text.Link
import elnovia.ui.withModifier

@Composable
internal fun ElnoviaContext.jvmProjectModelServiceView(projectModelService: JvmProjectModelService, healthCheckTab: HealthCheckTabEntity) {
  // The key joins a fixed prefix with the service's uid, so several services shown on the same tab
  // keep separate editor and list states.
  val editorState = durableState<SimpleEditorState>(healthCheckTab, "projectModelServiceError#" + projectModelService.deprecatedUid(),
                                                    JvmProjectsHealthCheckViewJvmProjectModelServiceViewEditorStateClosure)
  val listState = durableState<List<JvmProject>>(healthCheckTab, "projectsList#" + projectModelService.deprecatedUid(),
                                                 JvmProjectsHealthCheckViewJvmProjectModelServiceViewListStateClosure)
  val tick = state(JvmProjectsHealthCheckViewJvmProjectModelServiceViewTickClosure)
  Column {
    Row {
      UiText("Source sets:")
      Spacer(Modifier.width(8.dp))
      // Each click increments the tick, which changes the key passed to launchRestart below and so
      // cancels and reruns the load.
      Link(text = "Reload", onClick = { tick.update { it + 1 } })
    }
    Spacer(Modifier.height(4.dp))
    // Pairs each source set with its project's id; two projects with 2 and 3 source sets give 5
    // pairs.
    val sourceSetsAll = read(listState).flatMap { it.sourceSets.map { ss -> it.id to ss } }
    // With no pairs at all, the editor view replaces the list.
    if (sourceSetsAll.isEmpty()) {
      editorView(editorState)
    }
    else {
      val listModel = listModel(
        sourceSetsAll,
        options = ListViewOptions(useItemWrap = true),
        key = JvmProjectsHealthCheckViewJvmProjectModelServiceViewListModelClosure1x1,
        renderer = JvmProjectsHealthCheckViewJvmProjectModelServiceViewListModelClosure1x2,
      )
      withModifier(Modifier.clip(RoundedCornerShape(6.dp)).heightIn(max = 400.dp),
                   JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure1x2(listModel, projectModelService, healthCheckTab))
    }
  }

  // Reloads the source sets each time the tick changes
  launchRestart(read(tick)) {
    withEntities(projectModelService, healthCheckTab,
                 body = JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure2x1(editorState, listState, projectModelService))
  }
}
