/*
 * Supplies health-check detail views for backend services: one function registers a renderer for
 * the backend plugins API and one for the indexing status API, and composable views draw each
 * service. The plugins view keeps its editor text and plugin list in durable state tied to the
 * health-check tab, keyed by the provider id. A tick state restarts a background reload of those
 * states. findDependentPlugins works on its own, scanning loaded plugin metadata for backend
 * plugin requirements.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.simpleEditor
import andel.text.Text

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.api.isReadyForRequests
import fleet.bundles.PluginName
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.flowCell
import fleet.compose.theme.launchRestart
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.defaultSimpleEditorViewSettings
import fleet.frontend.ui.editor.simpleScrollableEditorView
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.plugins.smartMode.protocol.BackendPluginId
import fleet.plugins.smartMode.protocol.BackendPluginReference
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus

import kotlinx.serialization.json.Json

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.model.components.editor.RenderLineNumbers
import elnovia.ui.components.MainDetail
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel

/**
 * File-level JSON instance; findDependentPlugins shadows it with a local instance built from its
 * own closure.
 */
internal val json: Json = Json(builderAction = BackendPluginsServiceViewJsonClosure)

/**
 * Registers one detail renderer per API type, so either service kind gets its own view in the
 * health-check tab.
 */
fun ContributionScope.backendServiceDetails(){
  serviceDetailsRenderer(BackendPluginsApi, BackendPluginsServiceViewSamFleetPluginsDevkitFrontendHealthcheckServiceDetailsRendererClosure0(BackendPluginsServiceViewBackendServiceDetailsClosure))
  serviceDetailsRenderer(BackendIndexingStatusApi, BackendPluginsServiceViewSamFleetPluginsDevkitFrontendHealthcheckServiceDetailsRendererClosure0(BackendPluginsServiceViewBackendServiceDetailsClosure2))
}

/**
 * Shows the editor view while the plugin list is empty and a master-detail list otherwise; the
 * list is capped at 500dp tall with rounded corners.
 */
@Composable
private fun ElnoviaContext.backendPluginsServiceView(pluginsService: Service<BackendPluginsApi>, healthCheckTab: HealthCheckTabEntity) {
  // The provider id in the key gives each backend provider its own stored editor state within the
  // same tab.
  val editorState = healthCheckTab.durableState("backendPluginsServiceView#${pluginsService.provider.providerId}", BackendPluginsServiceViewBackendPluginsServiceViewEditorStateClosure)
  val listState = healthCheckTab.durableState("backendPluginsList#${pluginsService.provider.providerId}", BackendPluginsServiceViewBackendPluginsServiceViewListStateClosure)

  // Changing this value is what triggers a reload, since launchRestart below is keyed on it.
  val tick = state(BackendPluginsServiceViewBackendPluginsServiceViewTickClosure)

  Column {
    Row(content = BackendPluginsServiceViewBackendPluginsServiceViewClosure1x1(tick))
    Spacer(Modifier.height(4.dp))
    // Reading the list state here makes the branch below recompose when the reload writes new
    // plugins.
    val plugins = read(listState)
    if (plugins.isEmpty()) {
      editorView(editorState)
    }
    else {
      val listModel = listModel(
        plugins,
        options = ListViewOptions(
          showHeaders = true,
        ),
        itemContent = BackendPluginsServiceViewBackendPluginsServiceViewListModelClosure1x1,
        headerContent = BackendPluginsServiceViewBackendPluginsServiceViewListModelClosure1x2,
      )
      // The content closure gets both the service and the tab, so the detail side can reach the
      // same per-tab state.
      MainDetail(
        list = listModel,
        modifier = Modifier
          .clip(RoundedCornerShape(6.dp))
          .heightIn(max = 500.dp)
          .background(theme[ThemeKeys.backgroundPrimary]),
        content = BackendPluginsServiceViewBackendPluginsServiceViewClosure1x2(pluginsService, healthCheckTab),
      )
    }
  }

  // Reloads the plugin list whenever the tick changes
  launchRestart(read(tick)) {
    // withEntities runs the reload only while the provider and tab entities exist, writing into
    // both editor and list states.
    withEntities(pluginsService.provider, healthCheckTab, body = BackendPluginsServiceViewBackendPluginsServiceViewClosure2x1(editorState, listState, pluginsService))
  }
}

/**
 * Wraps the text in an editable simple editor with line numbers turned off.
 */
@Composable
internal fun ElnoviaContext.simpleEditorView(text: String) {
  val editorState = state { simpleEditor(Text.fromString(text), readOnly = false) }
  // Adds the line-number setting on top of the defaults rather than replacing them.
  simpleScrollableEditorView(editorState, defaultSimpleEditorViewSettings() + OpenMap { set(EditorSettingsKey(EditorRenderingSettingsKeys.lineNumbers), RenderLineNumbers.Off) })
}

/**
 * Lays out the indexing status inside a row capped at 400dp, followed by a 20dp gap.
 */
@Composable
private fun ElnoviaContext.backendIndexingStatusServiceView(service: Service<BackendIndexingStatusApi>) {
  Row(
    modifier = Modifier.widthIn(max = 400.dp),
  ) {
    val stateCell = flowCell(body = BackendPluginsServiceViewBackendIndexingStatusServiceViewStateCellClosure1x1(service))
    // Only project roots whose status passes isReadyForRequests for this service's provider are
    // passed to the table model.
    val roots = entities(SharedProjectRootStatusEntity.providerAttr, service.provider)
      .filter { root -> isReadyForRequests(root.status) }
      .map { it.root }
    // The remembered cell is built from the filtered roots, and CellConsumer then renders the
    // result with the status cell and plugin scope.
    val tableModelCell = rememberCell(BackendPluginsServiceViewBackendIndexingStatusServiceViewTableModelCellClosure1x1(roots))
    val pluginScope = LocalPluginScope.current
    CellConsumer(tableModelCell, BackendPluginsServiceViewBackendIndexingStatusServiceViewClosure1x1(stateCell, pluginScope, service))
  }
  Spacer(Modifier.height(20.dp))
}

/**
 * Returns the names of loaded plugins whose backend requirements name any of the given ids.
 */
internal fun findDependentPlugins(
  backendKind: BackendKind,
  pluginDependencies: List<BackendPluginId>,
): List<PluginName> {
  val json = Json(builderAction = BackendPluginsServiceViewFindDependentPluginsJsonClosure)
  // Plugins that loaded with an error are skipped before any metadata is read.
  return LoadedPluginEntity.all()
    .filter { it.error == null }
    .filter { pluginEntity ->
      val pluginRequirements = pluginEntity.plugin.meta["${backendKind.name}-plugins"] ?: return@filter false
      // Malformed JSON becomes null through runCatching, so that plugin is dropped instead of
      // failing the whole lookup.
      runCatching { json.decodeFromString(BackendRequirements.serializer(), pluginRequirements) }
        .getOrNull()
        ?.pluginReferences
        ?.filterIsInstance<BackendPluginReference.Marketplace>()
        ?.map { it.id }
        ?.any {
          // Example: references with ids a and b, with pluginDependencies holding b, keeps the
          // plugin; with pluginDependencies holding only c, it is dropped.
          pluginDependencies.contains(it)
        } ?: false
    }
    .map { it.pluginName }
}
