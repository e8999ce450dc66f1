/*
 * Offers a goto-panel list of project contexts for the most recently shown editor, and switches
 * the document to the context the user confirms. The companion factory finds that editor when the
 * panel is created. The search method then checks that the document is opened with code insight,
 * filters the editor's projects by the query and emits one list result. Confirming an item sends
 * its descriptor to the document's state API inside a saga in the plugin's scope.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.workspace.CodeInsightDocumentId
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
import fleet.plugins.dotnet.common.api.DocumentStateResult
import fleet.plugins.dotnet.common.api.DotnetOpenedDocumentStateApi
import fleet.plugins.dotnet.frontend.DotnetPlugin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class GotoProjectContextProvider(val editor: EditorEntity) : GotoProviderWithSimpleList<FleetProjectContextResult>() {
    companion object : GotoProviderFactory<GotoProviderWithListResult<FleetProjectContextResult>> {
        override val name: String
            get() = "Project Context"

        override val plaqueText: String?
            get() = null

        @Composable
        override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProjectContextProvider {
            // requireNotNull throws if no editor view has been shown, if the view has no user
            // entity, or if that entity no longer exists, so the provider is never built without
            // an editor.
            val editor = requireNotNull(
                (lastShownView(editorViewTypeId)?.userEntity as EditorLayoutEntity?)
                    ?.takeIfExists()
                    ?.editor
            )

            return GotoProjectContextProvider(editor)
        }
    }

    override fun itemName(item: FleetProjectContextResult): String = item.descriptor.displayName

    override fun tailText(item: FleetProjectContextResult): String? {
        // Only the active context gets the tail marker, and every other context shows just its
        // name.
        return when (item.descriptor.isActive) {
            true -> "(Active)"
            else -> null
        }
    }

    override fun emptyText(): String = "No Project Context found"

    override val reactive: Boolean
        get() = true

    override fun onConfirm(actionContext: ActionContext, confirmedItem: FleetProjectContextResult) {
        saga(findPluginScope(DotnetPlugin)) {
            val documentApi = confirmedItem.entity.producer.api as DotnetOpenedDocumentStateApi
            // The document id comes from the editor stored in the confirmed item rather than from
            // the provider's field, so the change targets the document the item was built for.
            documentApi.changeContext(CodeInsightDocumentId(confirmedItem.editor.document.uid), confirmedItem.descriptor.descriptor)
        }
    }

    override suspend fun search(
        queryText: String,
        options: Map<GotoProviderSearchOption, Boolean>,
        limit: Int
    ): Flow<GotoProviderWithListResult<FleetProjectContextResult>> {
        val matcher = GotoMatcher(queryText)

        // Project contexts are only offered for documents opened with code insight
        val documentState = getDocumentStateEntity(editor)
            ?.takeIf { it.state is DocumentStateResult.OpenedWithCodeInsight }
            ?: return emptyFlow()


        // Each match is wrapped with the same document state and editor, so onConfirm can reach
        // both the API and the document from the item alone.
        val projects = getProjectsForEditor(editor)
            .filter { matcher.matches(it.displayName) }
            .map { FleetProjectContextResult(documentState, editor, it) }

        // The whole filtered list goes out as a single emission, together with the query text and
        // the matcher that produced it.
        return flow {
            emit(
                GotoProviderWithListResult(
                    projects,
                    queryText,
                    matcher
                )
            )
        }
    }
}
