/*
 * Creates a Solution View for a location and returns the view that wraps it. It first creates a
 * new SolutionView entity inside a change. For a Node location, it launches a background task that
 * reveals the requested nodes in that entity. It then builds the view with a shared layout id,
 * save sensitivity, the tool closing policy and a renderer bound to the same entity.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.setupToolClosingPolicy
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.locateInSolutionView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SolutionViewSetupSolutionViewClosure1x2(
  private val pluginScope: PluginScope,
  private val viewType: ViewTypeBuilder<SolutionViewLocation>,
) : suspend (CoroutineScope, SolutionViewLocation) -> View<SolutionViewLocation> {
  override suspend fun invoke(coroutineScope: CoroutineScope, location: SolutionViewLocation): View<SolutionViewLocation> {
    // The reveal task and the renderer both use this one entity, so it must exist before either is
    // set up.
    val entity = change { new(SolutionView) }
    when (location) {
      // Reveal the requested node in the background once the tree is known
      is SolutionViewLocation.Node -> pluginScope.launch {
        // If no tree entity has this id, the reveal is dropped without any error.
        val tree = entityOnNonUniqueAttribute(ProjectModelTreeEntity.idAttr, location.treeId) ?: return@launch
        locateInSolutionView(entity, tree, location.nodes, true)
      }
      SolutionViewLocation.None -> Unit
    }
    return viewType.View(entity) {

      // The id comes from the class name alone, so every view built here gets the same layout id.
      sharedLayoutId = SharedLayoutId(SolutionView::class.toString())
      saveSensitive = true

      setupToolClosingPolicy()

      Renderer {
        solutionView(entity)
      }
    }
  }
}
