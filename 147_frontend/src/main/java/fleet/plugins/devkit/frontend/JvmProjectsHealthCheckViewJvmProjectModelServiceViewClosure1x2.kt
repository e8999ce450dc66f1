/*
 * Shows a master-detail view over (project root, source set) pairs. For the selected pair it
 * builds three pieces of state: a read-only editor, a list of classpath entries and a flag for
 * whether test dependencies are included. These are handed to a scrollable content closure. The
 * same editor and list states, together with the service, root id, source set and current flag
 * value, are handed to a loader closure. The loader closure runs inside a restartable launch that
 * is keyed on the flag.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import fleet.api.ProjectRootId
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.launchRestart
import fleet.compose.theme.theme
import fleet.java.common.JvmProjectModelService
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmSourceSet
import fleet.kernel.withEntities
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.MainDetail
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

internal class JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure1x2(
  private val listModel: ListModel<Pair<ProjectRootId, JvmSourceSet>>,
  private val projectModelService: JvmProjectModelService,
  private val healthCheckTab: HealthCheckTabEntity
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      MainDetail<Pair<ProjectRootId, JvmSourceSet>, Any>(
        listModel,
        Modifier.background(theme.get(ThemeKeys.backgroundPrimary))) { (projectRootId, sourceSet), _ ->
        val dependenciesState = state(sourceSet, "sourceSetDependencies#" + sourceSet.id.id) {
          simpleEditor(Text.fromString("Loading dependencies…"), editable = false)
        }
        val dependenciesListState = state(sourceSet, "sourceSetDependenciesList#" + sourceSet.id.id) { emptyList<ClasspathEntry>() }
        // Has no key or name, and starts as false, so test dependencies are excluded by default.
        val showTestDependenciesState = state { false }

        val scrollContent = JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure1x2x1x1(
          sourceSet,
          dependenciesListState,
          dependenciesState,
          showTestDependenciesState
        )
        // The scrollable area only delegates to scrollContent, so its layout lives in that
        // closure.
        scroll(ScrollDirection.VERTICAL) { scrollContent(this) }

        // Reloads the dependencies whenever the test dependencies toggle changes
        launchRestart(read(showTestDependenciesState)) {
          // The flag is read without subscribing, because the launch key above already restarts
          // this block whenever the flag changes.
          val includeTests = showTestDependenciesState.readNonReactive()
          withEntities(projectModelService, healthCheckTab) {
            JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure1x2x1x2x1(
              dependenciesState,
              dependenciesListState,
              projectModelService,
              projectRootId,
              sourceSet,
              includeTests
            ).invoke(this)
          }
        }
      }
    }
  }
}
