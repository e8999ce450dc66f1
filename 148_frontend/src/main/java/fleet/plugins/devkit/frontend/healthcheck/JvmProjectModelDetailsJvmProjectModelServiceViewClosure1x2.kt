/*
 * Renders a main/detail view over a list of project root and source set pairs, drawn on the
 * primary background color. For each item the detail lambda receives, it creates three pieces of
 * state: editor text, a classpath-entry list and a test toggle. It shows them in a vertically
 * scrolling pane through JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2x1x1. It also
 * launches JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2x1x2x1 with the same state
 * objects, so what the loader writes is what the pane shows.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.launchRestart
import fleet.compose.theme.theme
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSet
import fleet.kernel.withEntities
import kotlin.Pair
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.MainDetail
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

internal class JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2(
  private val listModel: ListModel<Pair<ProjectRootId, JvmSourceSet>>,
  private val projectModelService: Service<JvmProjectModelApi>,
  private val healthCheckTab: HealthCheckTabEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.MainDetail(
      listModel,
      modifier = Modifier.background(context.theme[ThemeKeys.backgroundPrimary]),
    ) { (projectRootId, sourceSet), _ ->
      val dependenciesState = state(sourceSet, "sourceSetDependencies#${sourceSet.id.id}") {
        simpleEditor(Text.fromString("Loading dependencies…"), false, false, false)
      }
      val dependenciesListState = state(sourceSet, "sourceSetDependenciesList#${sourceSet.id.id}") {
        emptyList<ClasspathEntry>()
      }
      // Starts as false, so the first load runs with includeTests set to false.
      val showTestDependenciesState = state {
        false
      }
      scroll(ScrollDirection.VERTICAL) {
        JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2x1x1(
          sourceSet,
          dependenciesListState,
          dependenciesState,
          showTestDependenciesState
        )(this)
      }

      // Reloads the dependencies whenever the test dependencies toggle changes
      launchRestart(read(showTestDependenciesState)) {
        // Read non-reactively, because restarts come only from the read(...) key above; this
        // captures the toggle value for this run.
        val includeTests = showTestDependenciesState.readNonReactive()
        withEntities(projectModelService.provider, healthCheckTab) {
          JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2x1x2x1(
            dependenciesState,
            dependenciesListState,
            projectModelService,
            projectRootId,
            sourceSet,
            includeTests
          )(this)
        }
      }
    }
  }
}
