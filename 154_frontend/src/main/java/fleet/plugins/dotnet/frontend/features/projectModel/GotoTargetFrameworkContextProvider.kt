/*
 * Lists the target frameworks of the project behind the last shown editor in a goto panel, and
 * switches the project to the framework the user picks. The companion factory binds a provider to
 * that editor once, when the panel opens. Each search looks up the editor's project properties
 * entity, filters its frameworks by display name and emits a single list. Confirming runs the
 * change through the project API inside a saga on the plugin's scope.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.plugins.dotnet.common.api.DotnetProjectApi
import fleet.plugins.dotnet.frontend.DotnetPlugin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class GotoTargetFrameworkContextProvider(val editor: EditorEntity) :
  GotoProviderWithSimpleList<FleetTargetFrameworkContextResult>() {

  companion object : GotoProviderFactory<GotoProviderWithListResult<FleetTargetFrameworkContextResult>> {
    override val name = "Target Framework Context"
    override val plaqueText: String? = null

    /**
     * Throws IllegalArgumentException when no editor view was last shown or no live editor can be
     * reached from it. A user entity of another type fails the cast with ClassCastException.
     */
    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext) =
      GotoTargetFrameworkContextProvider(
        requireNotNull((lastShownView(editorViewTypeId)?.userEntity as EditorLayoutEntity?)?.takeIfExists()?.editor)
      )
  }

  override val reactive: Boolean = true
  override fun emptyText() = "No Project Context found"
  override fun itemName(item: FleetTargetFrameworkContextResult) = item.descriptor.framework.displayName
  /**
   * Only the active framework gets a tail label, so an empty list shows no marker at all.
   */
  override fun tailText(item: FleetTargetFrameworkContextResult) = if (item.descriptor.isActive) "(Active)" else null

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int
  ): Flow<GotoProviderWithListResult<FleetTargetFrameworkContextResult>> {
    val matcher = GotoMatcher(queryText)
    // Without a project properties entity for the editor, nothing is emitted.
    val entity = getProjectPropertiesEntity(editor) ?: return emptyFlow()

    // Matching looks only at the framework display name, and the limit and options parameters are
    // not applied here.
    val matchedProjects =
      getTargetFrameworkForEditor(editor)
        .filter { matcher.matches(it.framework.displayName) }
        .map { FleetTargetFrameworkContextResult(entity, editor, it) }

    // The flow emits exactly one list, built before collection starts, so later framework changes
    // appear only on a new search.
    return flow { emit(GotoProviderWithListResult(matchedProjects, queryText, matcher)) }
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: FleetTargetFrameworkContextResult) {
    saga(DotnetPlugin.findPluginScope()) {
      // Throws ClassCastException if the owning API is not a DotnetProjectApi.
      val api = confirmedItem.entity.owner.api as DotnetProjectApi
      api.changeTargetFramework(confirmedItem.entity.descriptor, confirmedItem.descriptor.framework)
    }
  }
}
