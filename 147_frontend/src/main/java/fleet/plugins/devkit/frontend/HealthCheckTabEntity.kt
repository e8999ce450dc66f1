/*
 * Builds a developer health-check tab out of a tree beside a detail pane. healthCheckExt registers
 * the tab's view type and one detail renderer per entity class, stored as
 * HealthCheckRendererEntity records that Entity.healthCheckRenderer later looks up.
 * healthCheckView builds the tree, and the treeItem helpers make its rows for client connections,
 * hosts, service providers, services and documents, each row carrying its entity as item. The
 * per-service views keep their output in durableState cells keyed by the tab and the service uid.
 * They fill those cells from coroutines started with launchOnce or launchRestart, often through
 * diagnosticsRpcCall.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityClass
import com.jetbrains.rhizomedb.entityType
import com.jetbrains.rhizomedb.lookup

import fleet.api.CpuUsage
import fleet.api.FsdGreeting
import fleet.api.MemoryUsage
import fleet.api.isReadyForRequests
import fleet.bundles.PluginName
import fleet.common.BackendService
import fleet.common.DebugDisconnectState
import fleet.common.ExecService
import fleet.common.FsService
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.topology.ClientConnectionEntity
import fleet.common.topology.HostEntity
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.connected
import fleet.common.topology.hostId
import fleet.common.topology.isActive
import fleet.common.topology.provider
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.flowCell
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.launchOnce
import fleet.compose.theme.launchRestart
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.frontend.ui.editor.defaultSimpleEditorViewSettings
import fleet.frontend.ui.editor.simpleScrollableEditorView
import fleet.frontend.ui.editor.toEditorSettingsKey
import fleet.frontend.user.currentUser
import fleet.java.common.JvmProjectModelService
import fleet.kernel.Transactor
import fleet.kernel.deprecatedUid
import fleet.kernel.isShared
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.misc.common.workspace.RosettaService
import fleet.plugins.smartMode.common.BackendIndexingStatusService
import fleet.plugins.smartMode.common.BackendPluginsService
import fleet.plugins.smartMode.common.DiagnosticsService
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.plugins.smartMode.protocol.BackendPluginId
import fleet.plugins.smartMode.protocol.BackendPluginReference
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.rpc.client.durable
import fleet.rpc.core.DebugConnectionState
import fleet.util.UID
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus

import java.util.concurrent.CancellationException

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.model.components.editor.RenderLineNumbers
import elnovia.scope
import elnovia.state
import elnovia.ui.components.MainDetail
import elnovia.ui.components.editor.editorLineHeight
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.text.Link
import elnovia.ui.withModifier

/**
 * Has no attributes of its own; the tab entity serves as the owner that durableState,
 * stateWithDurableInit and saga calls below attach per-tab state to.
 */
data class HealthCheckTabEntity(override val eid: EID) : Entity {
  companion object: EntityType<HealthCheckTabEntity>(HealthCheckTabEntity::class, ::HealthCheckTabEntity)
}

/**
 * Keys the renderer by the Kotlin class. The cast to the Entity-typed attribute is unchecked, so
 * the KClass<out T> bound is the only link between the class and the renderer's parameter type.
 */
private fun <T : Entity> ContributionScope.healthCheckRenderer(entityClass: KClass<out T>, renderer: @Composable (ElnoviaContext, T, TreeModel<Any>, HealthCheckTabEntity) -> Unit) {
  new(HealthCheckRendererEntity) {
    it.set(HealthCheckRendererEntity.classOrTypeAttr, EntityClassOrType.Class(entityClass))
    it.set(HealthCheckRendererEntity.rendererAttr, uncheckedCast(renderer))
  }
}

/**
 * Same as the class overload but keyed by EntityType, which the getter below tries before the
 * class.
 */
private fun <T : Entity> ContributionScope.healthCheckRenderer(entityType: EntityType<T>, renderer: @Composable (ElnoviaContext, T, TreeModel<Any>, HealthCheckTabEntity) -> Unit) {
  new(HealthCheckRendererEntity) {
    it.set(HealthCheckRendererEntity.classOrTypeAttr, EntityClassOrType.Type(entityType))
    it.set(HealthCheckRendererEntity.rendererAttr, uncheckedCast(renderer))
  }
}

// A renderer registered for the exact entity type wins over one registered for its class.
internal val Entity.healthCheckRenderer: (@Composable (ElnoviaContext, Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit)?
  get() = run {
    // Tries the entity's type first and falls back to its class only when that lookup gives null.
    // For example, an entity whose type has no record but whose class is HostEntity gets the
    // renderer registered for HostEntity::class.
    val r = (entityType?.let { HealthCheckRendererEntity.classOrTypeAttr.entity(EntityClassOrType.Type(it)) }
             ?: HealthCheckRendererEntity.classOrTypeAttr.entity(EntityClassOrType.Class(entityClass)))
    // Null when neither key has a record; callers must handle entities without a renderer.
    r?.renderer?.let { uncheckedCast(it) }
  }

/** [healthCheckRenderer] in call form. */
@JvmName("healthCheckRendererOf")
internal fun Entity.getHealthCheckRenderer(): (@Composable (ElnoviaContext, Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit)? =
  healthCheckRenderer

/** [healthCheckRenderer] of [entity]. */
@JvmName("healthCheckRendererOfEntity")
internal fun getHealthCheckRenderer(entity: Entity): (@Composable (ElnoviaContext, Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit)? =
  entity.healthCheckRenderer

/**
 * Registers the tab view and twelve class-keyed renderers. All of them use the class overload, so
 * an entity whose class is not among these keys finds no renderer here.
 */
fun ContributionScope.healthCheckExt() {
  viewType(ViewTypeId("health-check"), Unit.serializer(), HealthCheckTabEntityHealthCheckExtClosure)

  healthCheckRenderer(HostEntity::class, HealthCheckTabEntityHealthCheckExtClosure2)

  healthCheckRenderer(LegacyServiceProviderEntity::class, HealthCheckTabEntityHealthCheckExtClosure3)

  healthCheckRenderer(FsService::class, HealthCheckTabEntityHealthCheckExtClosure4)

  healthCheckRenderer(ExecService::class, HealthCheckTabEntityHealthCheckExtClosure5)

  healthCheckRenderer(BackendService::class, HealthCheckTabEntityHealthCheckExtClosure6)

  healthCheckRenderer(BackendPluginsService::class, HealthCheckTabEntityHealthCheckExtClosure7)

  healthCheckRenderer(BackendIndexingStatusService::class, HealthCheckTabEntityHealthCheckExtClosure8)

  healthCheckRenderer(DiagnosticsService::class, HealthCheckTabEntityHealthCheckExtClosure9)

  healthCheckRenderer(RosettaService::class, HealthCheckTabEntityHealthCheckExtClosure10)

  healthCheckRenderer(JvmProjectModelService::class, HealthCheckTabEntityHealthCheckExtClosure11)

  healthCheckRenderer(ClientConnectionEntity::class, HealthCheckTabEntityHealthCheckExtClosure12)

  healthCheckRenderer(DocumentEntity::class, HealthCheckTabEntityHealthCheckExtClosure13)
}

@Composable
internal fun ElnoviaContext.healthCheckView(healthCheckTab: HealthCheckTabEntity) {

  val hosts = HostEntity.all()
  val clients = ClientConnectionEntity.all()

  // The root row's key is Unit, the same value that ends every path built by
  // ServiceEntity.treePath, so service paths resolve under this root.
  val treeModel = treeModel(
    TreeItem<Any>(
      Unit,
      item = this,
      expandable = true,
      fetchChildren = HealthCheckTabEntityHealthCheckViewTreeModelClosure(clients, hosts, this),
      renderer = HealthCheckTabEntityHealthCheckViewTreeModelClosure2
    ),
    state = durableState(healthCheckTab, "healthCheckTab", HealthCheckTabEntityHealthCheckViewTreeModelClosure3),
    options = TreeViewOptions(speedSearchOptions = SpeedSearchOptions.Default()),
  )

  val splitPart = SplitPart.FIRST

  // The policy is built for the first split part, starting it at 240 dp with a floor of 24 dp.
  val splitStretchPolicy = StretchPolicy.PartPreserve(splitPart, initialPartLength = 240.dp, minPartLength = 24.dp)

  // The same policy value is used for the split state's initial value and for MainDetail, so both
  // start from one set of lengths.
  val splitState = stateWithDurableInit(
    HealthCheckDurableInitKey,
    HealthCheckTabEntityHealthCheckViewSplitStateClosure(splitStretchPolicy),
    HealthCheckTabEntityHealthCheckViewSplitStateClosure2(healthCheckTab)
  )

  // The detail closure receives the tree model as well as the tab, so detail views such as
  // serviceLink can pass it on to their click handlers.
  MainDetail(
    treeModel,
    modifier = Modifier.background(theme.get(ThemeKeys.toolBackground)),
    stretchPolicy = splitStretchPolicy,
    splitState = splitState,
    detailContent = HealthCheckTabEntityHealthCheckViewClosure(treeModel, healthCheckTab)
  )
}

/**
 * Uses presentableName when set. Otherwise it uses "Your frontend" only when the route equals the
 * current client's uid. The route id is added in parentheses after a name, or stands alone when
 * there is none; for example, an unnamed foreign route yields just its id.
 */
private fun ClientConnectionEntity.label(): String {
  val p = presentableName ?: "Your frontend".takeIf { currentUser().clientId.uid == route }
  return p?.let { "$it (${route.id})" } ?: route.id
}

/**
 * The label is computed once and handed to both name and renderer, so the searchable name and the
 * drawn text agree. The row is keyed by route and is neither expandable nor selectable.
 */
internal fun ClientConnectionEntity.treeItem(): TreeItem<Any> {
  val label = label()
  return TreeItem(
    route,
    item = this,
    expandable = false,
    selectable = false,
    name = label,
    renderer = HealthCheckTabEntityTreeItemClosure(label, this)
  )
}

/**
 * Keyed by hostId, which is also the host level of ServiceEntity.treePath. The row is expandable
 * only when some LegacyServiceProviderEntity refers to this host through hostAttr, and its label
 * falls back to the hostId's string form.
 */
internal fun treeItem(hostEntity: HostEntity): TreeItem<Any> {
  val label = hostEntity.label ?: hostEntity.hostId.toString()
  return TreeItem(
    hostEntity.hostId,
    item = hostEntity,
    expandable = LegacyServiceProviderEntity.hostAttr.entities(hostEntity).isNotEmpty(),
    selectable = true,
    fetchChildren = HealthCheckTabEntityTreeItemClosure2(hostEntity),
    name = label,
    renderer = HealthCheckTabEntityTreeItemClosure3(label)
  )
}

/**
 * Keyed by deprecatedUid, which is also the provider level of ServiceEntity.treePath.
 */
internal fun LegacyServiceProviderEntity.treeItem(): TreeItem<Any> {
  val uid = deprecatedUid()

  return TreeItem(
    uid,
    item = this,
    // expandable only when connected and some service refers to this provider
    expandable = connected && lookup(HealthCheckTabEntityTreeItemClosure4).isNotEmpty(),
    fetchChildren = HealthCheckTabEntityTreeItemClosure5(this),
    name = presentableName,
    renderer = HealthCheckTabEntityTreeItemClosure6(this)
  )
}

/**
 * The key, deprecatedUid(), is the first element of treePath(), which is how a path built from a
 * service lands on this row.
 */
internal fun ServiceEntity<*>.treeItem(): TreeItem<ServiceEntity<*>> =
  TreeItem(
    deprecatedUid(),
    item = this,
    expandable = false,
    name = api,
    renderer = HealthCheckTabEntityTreeItemClosure7(this)
  )

// Path from the service through its provider and host up to the root item.
internal fun ServiceEntity<*>.treePath(): TreePath =
  TreePath(deprecatedUid(),
           TreePath(legacyProvider.deprecatedUid(),
                    TreePath(legacyProvider.hostId,
                             TreePath(Unit, null))))

/**
 * Used by fsServiceView to turn the greeting into indented text for its editor.
 */
private val prettyJson = Json(builderAction = HealthCheckTabEntityPrettyJsonClosure)

/**
 * Runs call through durable, inside withEntities scoped to the service, and returns its result
 * unchanged. Callers that need to show failures, such as fsServiceView, catch them themselves.
 */
suspend fun <T : ServiceEntity<*>, K> diagnosticsRpcCall(service: T, call: suspend CoroutineScope.(T) -> K): K =
  withEntities(service) {
    durable(HealthCheckTabEntityDiagnosticsRpcCallClosure2x1(call, service))
  }

/** [diagnosticsRpcCall] with the service as receiver. */
@JvmName("diagnosticsRpcCallOn")
suspend fun <T : ServiceEntity<*>, K> T.diagnosticsRpcCall(call: suspend CoroutineScope.(T) -> K): K =
  diagnosticsRpcCall(this, call)

/**
 * The fixed string key cannot clash with the Unit, route, hostId, uid or eid keys of the other
 * rows. The row is expandable but not selectable, so it only groups its children.
 */
internal fun ElnoviaContext.documentTreeItem(): TreeItem<Any> {
  val text = "documents"
  return TreeItem(
    "documents.root",
    item = this,
    expandable = true,
    selectable = false,
    fetchChildren = HealthCheckTabEntityDocumentTreeItemClosure,
    name = text,
    renderer = HealthCheckTabEntityDocumentTreeItemClosure2(text)
  )
}

internal fun DocumentEntity.toTreeItem(): TreeItem<Any> {
  // Uses the last path component of the document's file address. When there is no file entity, no
  // address or no path component, the name becomes "Unnamed (eid)".
  val text = documentFileEntity?.fileAddress?.path?.components?.lastOrNull() ?: "Unnamed (${this.eid})"
  return TreeItem(
    this.eid,
    item = this,
    expandable = false,
    name = text,
    renderer = HealthCheckTabEntityToTreeItemClosure(text),
  )
}

@Composable
internal fun ElnoviaContext.execServiceView(execService: ExecService, healthCheckTab: HealthCheckTabEntity) {

  // Read here during composition because the launchOnce block below runs outside of it.
  val pluginScope = LocalPluginScope.current

  // Keyed by tab and exec service uid, so each service gets its own editor contents within one
  // tab.
  val environmentEditorState = durableState(healthCheckTab, "execServiceHealthCheckEnv${execService.deprecatedUid()}", HealthCheckTabEntityExecServiceViewEnvironmentEditorStateClosure)

  Column {
    UiText("Environment")
    Spacer(Modifier.height(4.dp))
    editorView(environmentEditorState)
  }

  // The saga is tied to both the tab and the service and receives the editor state it updates.
  launchOnce {
    pluginScope.saga(
      healthCheckTab, execService,
      block = HealthCheckTabEntityExecServiceViewClosure2x1(execService, environmentEditorState)
    )
  }
}

@Composable
internal fun ElnoviaContext.fsServiceView(fsService: FsService, healthCheckTab: HealthCheckTabEntity) {
  // The key includes the fs service uid, so each service keeps its own greeting text per tab.
  val greetingEditorState = durableState(healthCheckTab, "fsServiceHealthCheckGreetingError#${fsService.deprecatedUid()}", HealthCheckTabEntityFsServiceViewGreetingEditorStateClosure)

  Column {
    UiText("Greeting")
    Spacer(Modifier.height(4.dp))
    editorView(greetingEditorState)
  }

  launchOnce {
    // Fetches the greeting once and pretty-prints it. Any failure other than cancellation is
    // written into the same editor state, so the pane shows the error in place of the greeting.
    try {
      val greeting = prettyJson.encodeToString(FsdGreeting.serializer(), diagnosticsRpcCall(fsService, HealthCheckTabEntityFsServiceViewGreetingClosure2x1()))
      greetingEditorState.update(HealthCheckTabEntityFsServiceViewClosure2x1(greeting))
    }
    catch (ce: CancellationException) {
      // Rethrown so that leaving the composition cancels the coroutine normally rather than being
      // reported in the editor as an error.
      throw ce
    }
    catch (t: Throwable) {
      greetingEditorState.update(HealthCheckTabEntityFsServiceViewClosure2x2(t))
    }
  }
}

@Composable
fun ElnoviaContext.editorView(editorState: StateCell<SimpleEditorState>) {

  // Height is line count times line height plus 24 dp. For example, 10 lines at 16 dp give 184 dp,
  // while 30 lines give 504 dp, which the cap below cuts to 400 dp, leaving the rest to scrolling.
  val height = editorLineHeight() * editorState.read().editorLayout.linesCache.linesCount().toInt() + 24.dp

  withModifier(
    Modifier
      .clip(RoundedCornerShape(6.dp))
      .background(theme.get(ThemeKeys.editorBackground))
      .heightIn(max = min(height, 400.dp))
  ) {
    simpleScrollableEditorView(editorState)
  }
}

@Composable
internal fun ElnoviaContext.backendServiceView(backendService: BackendService) {

  Row(modifier = Modifier.widthIn(max = 400.dp)) {
    UiText("Kind: ")
    Spacer(Modifier.width(8.dp))
    UiText(backendService.info.kind)
  }

  Spacer(Modifier.height(20.dp))

  Row(modifier = Modifier.widthIn(max = 400.dp)) {
    UiText("Version: ")
    Spacer(Modifier.width(8.dp))
    // A null version is shown as "<unknown>" rather than leaving the row empty.
    UiText(backendService.info.version ?: "<unknown>")
  }

  Spacer(Modifier.height(20.dp))

}

@Composable
internal fun ElnoviaContext.backendPluginsServiceView(pluginsService: BackendPluginsService, healthCheckTab: HealthCheckTabEntity) {

  // Both states are keyed by the plugins service uid, so each service keeps its own editor text
  // and plugin list per tab.
  val editorState = durableState(healthCheckTab, "backendPluginsServiceView#${pluginsService.deprecatedUid()}", HealthCheckTabEntityBackendPluginsServiceViewEditorStateClosure)

  val listState = durableState(healthCheckTab, "backendPluginsList#${pluginsService.deprecatedUid()}", HealthCheckTabEntityBackendPluginsServiceViewListStateClosure)

  // Handed only to the detail closure of the list below.
  val json = Json(builderAction = HealthCheckTabEntityBackendPluginsServiceViewJsonClosure)

  // Plain counter-like state. The row closure receives it, and launchRestart below is keyed on its
  // value.
  val tick = state(HealthCheckTabEntityBackendPluginsServiceViewTickClosure)

  Column {
    Row(content = HealthCheckTabEntityBackendPluginsServiceViewClosure1x1(tick))

    Spacer(Modifier.height(4.dp))

    val plugins = listState.read()

    // Exactly one of the editor or the list is shown; while the plugin list is empty the editor
    // state is what the user sees.
    if (plugins.isEmpty()) {
      editorView(editorState)
    } else {
      val listModel = listModel(plugins,
                                options = ListViewOptions(disjunctPrimaryAndSecondaryDetails = true),
                                primaryTextRenderer = HealthCheckTabEntityBackendPluginsServiceViewListModelClosure1x1,
                                secondaryTextRenderer = HealthCheckTabEntityBackendPluginsServiceViewListModelClosure1x2
      )

      MainDetail(listModel,
                 modifier = Modifier
                   .clip(RoundedCornerShape(6.dp))
                   .heightIn(max = 500.dp)
                   .background(theme.get(ThemeKeys.backgroundPrimary)),
                 detailContent = HealthCheckTabEntityBackendPluginsServiceViewClosure1x2(json, pluginsService, healthCheckTab))
    }
  }

  // Keyed on tick's current value, so each change restarts the load. The body runs with the
  // service and tab entities and gets both states to fill.
  launchRestart(tick.read()) {
    withEntities(pluginsService, healthCheckTab,
                 body = HealthCheckTabEntityBackendPluginsServiceViewClosure2x1(editorState, listState, pluginsService))
  }
}

@Composable
internal fun ElnoviaContext.simpleEditorView(text: String) {

  // The editor is read-only; its text comes from the argument when state creates it.
  val editorState = state { simpleEditor(Text.fromString(text), editable = false) }

  simpleScrollableEditorView(editorState,
                             defaultSimpleEditorViewSettings().plus(OpenMap {
                               set(EditorRenderingSettingsKeys.lineNumbers.toEditorSettingsKey(), RenderLineNumbers.Off)
                             }))
}

fun findDependentPlugins(backendKind: BackendKind, pluginDependencies: List<BackendPluginId>): List<PluginName> {
  // For a backend kind named X, each loaded plugin's meta entry "X-plugins" is parsed as
  // BackendRequirements.
  val json = Json(builderAction = HealthCheckTabEntityFindDependentPluginsJsonClosure)
  // Plugins that loaded with an error are skipped before any meta is read.
  return byEntityType(LoadedPluginEntity::class).filter { it.error == null }.filter { plugin ->

    val requirements = plugin.plugin.meta["${backendKind.name}-plugins"]?.let { pluginsMetaValue ->
      runCatching { json.decodeFromString(BackendRequirements.serializer(), pluginsMetaValue) }.getOrNull()
    }

    // Keeps a plugin only if one of its Marketplace references has an id in pluginDependencies.
    // Other reference kinds never match, and an empty pluginDependencies yields an empty result.
    requirements?.pluginReferences?.filterIsInstance<BackendPluginReference.Marketplace>()?.map { it.id }?.any { it in pluginDependencies } ?: false
  }.map { it.pluginName }
}

@Composable
internal fun ElnoviaContext.backendIndexingStatusServiceView(service: BackendIndexingStatusService) {

  Row(modifier = Modifier.widthIn(max = 400.dp)) {
    val stateCell = flowCell(block = HealthCheckTabEntityBackendIndexingStatusServiceViewStateCellClosure1x1(service))
    // Only roots whose status isReadyForRequests reach the table.
    val roots = SharedProjectRootStatusEntity.providerAttr.entities(service.provider)
      .filter { root -> root.status.isReadyForRequests }
      .map { it.root }
    // The table model cell is built from the roots computed during this composition.
    val tableModelCell = rememberCell(HealthCheckTabEntityBackendIndexingStatusServiceViewTableModelCellClosure1x1(roots))
    val pluginScope = LocalPluginScope.current
    // The consumer closure gets the flow cell, the plugin scope and the service along with the
    // table model.
    CellConsumer(tableModelCell, HealthCheckTabEntityBackendIndexingStatusServiceViewClosure1x1(stateCell, pluginScope, service))
  }

  Spacer(Modifier.height(20.dp))
}

@Composable
internal fun ElnoviaContext.rosettaServiceView(rosettaService: RosettaService) {

  val rosettaEmulationState = state(HealthCheckTabEntityRosettaServiceViewRosettaEmulationStateClosure)

  // Asks the service once. There is no try/catch here, so a failing call propagates out of the
  // launchOnce block and the state keeps its initial value.
  launchOnce {
    val rosettaEmulation = diagnosticsRpcCall(rosettaService, HealthCheckTabEntityRosettaServiceViewClosure1x1())
    rosettaEmulationState.update(HealthCheckTabEntityRosettaServiceViewClosure1x2x1(rosettaEmulation))
  }

  Column {
    Row(content = HealthCheckTabEntityRosettaServiceViewClosure2x1(rosettaEmulationState))
  }
}

@Composable
internal fun ElnoviaContext.diagnosticsServiceView(diagnosticsService: DiagnosticsService, healthCheckTab: HealthCheckTabEntity) {

  Column {

    Row(content = HealthCheckTabEntityDiagnosticsServiceViewClosure1x1(diagnosticsService))
    Spacer(modifier = Modifier.height(12.dp))

    Row(content = HealthCheckTabEntityDiagnosticsServiceViewClosure1x2(diagnosticsService))

    // Each of the four usage rows has its own flowCell over the service and draws nothing while
    // its cell reads null.
    cpuUsage("Process CPU", flowCell(block = HealthCheckTabEntityDiagnosticsServiceViewClosure1x3(diagnosticsService)))

    memoryUsage("Process Memory", flowCell(block = HealthCheckTabEntityDiagnosticsServiceViewClosure1x4(diagnosticsService)))

    cpuUsage("Machine CPU", flowCell(block = HealthCheckTabEntityDiagnosticsServiceViewClosure1x5(diagnosticsService)))

    memoryUsage("Machine Memory", flowCell(block = HealthCheckTabEntityDiagnosticsServiceViewClosure1x6(diagnosticsService)))

    // Keyed per diagnostics service uid, so thread-dump output is kept separately for each service
    // within the tab.
    val threadDumpEditorState = durableState(healthCheckTab, "backendHealthCheckThreadDumpError#${diagnosticsService.deprecatedUid()}", HealthCheckTabEntityDiagnosticsServiceViewThreadDumpEditorStateClosure1x1)

    // Shared by the thread-dump column's closure and the launchRestart below; launchRestart reruns
    // whenever the value changes.
    val tick = state(HealthCheckTabEntityDiagnosticsServiceViewTickClosure1x1)

    val pluginScope = LocalPluginScope.current

    Spacer(modifier = Modifier.height(12.dp))

    Column(content = HealthCheckTabEntityDiagnosticsServiceViewClosure1x7(pluginScope, diagnosticsService, tick, threadDumpEditorState))

    // The block gets the thread-dump editor state it writes into and the service it queries.
    launchRestart(tick.read(), block = HealthCheckTabEntityDiagnosticsServiceViewClosure1x8(threadDumpEditorState, diagnosticsService))
  }
}

@Composable
private fun ColumnScope.cpuUsage(title: String, cpuUsageState: Cell<CpuUsage?>) {
  (this as? ElnoviaContext)?.run { cpuUsageState.read() }?.let { cpuUsage ->
    Spacer(modifier = Modifier.height(12.dp))
    Row(modifier = Modifier.width(400.dp)) {
      androidx.compose.foundation.layout.Column(content = HealthCheckTabEntityCpuUsageClosure1x1x1(title, cpuUsage))
    }
  }
}

@Composable
private fun ColumnScope.memoryUsage(title: String, memoryUsageState: Cell<MemoryUsage?>) {
  (this as? ElnoviaContext)?.run { memoryUsageState.read() }?.let { memoryUsage ->
    Spacer(modifier = Modifier.height(12.dp))
    Row(modifier = Modifier.width(400.dp)) {
      androidx.compose.foundation.layout.Column(content = HealthCheckTabEntityMemoryUsageClosure1x1x1(title, memoryUsage))
    }
  }
}

@Composable
internal fun ElnoviaContext.emptyDetailsView() {
  // Horizontal bias 0 centres the content, and vertical bias -0.33 places it a third of the way
  // from the centre towards the top (on the scale where -1 is the top edge and 1 the bottom).
  Box(contentAlignment = BiasAlignment(horizontalBias = 0f,
                                       verticalBias = -0.33f),
      content = HealthCheckTabEntityEmptyDetailsViewClosure)
}

internal fun bannedFlow(): Flow<Set<UID>> =
  query(HealthCheckTabEntityBannedFlowClosure).matchesFlow().flatMapLatest {
    channelFlow(HealthCheckTabEntityBannedFlowClosure2x1(it))
  }

@Composable
internal fun ElnoviaContext.serviceProviderView(provider: LegacyServiceProviderEntity, treeModel: TreeModel<Any>, healthCheckTab: HealthCheckTabEntity) {

  // Scrollable and full width, so a provider with many services fits in the detail pane.
  Column(modifier = Modifier.fillMaxWidth(),
         scrollable = true,
         content = HealthCheckTabEntityServiceProviderViewClosure(provider, treeModel, healthCheckTab))
}

@Composable
internal fun ElnoviaContext.hostView(host: HostEntity, treeModel: TreeModel<Any>) {

  Column(
    modifier = Modifier.fillMaxWidth(),
    scrollable = true,
    content = HealthCheckTabEntityHostViewClosure(host, treeModel),
  )
}

@Composable
internal fun ElnoviaContext.servicesView(services: Set<ServiceEntity<*>>, treeModel: TreeModel<Any>, healthCheckTab: HealthCheckTabEntity) {
  // An empty set draws nothing at all, not even the enclosing row.
  if (services.isNotEmpty()) {
    Row {
      Column(content = HealthCheckTabEntityServicesViewClosure1x1(services, treeModel, healthCheckTab))
    }
  }
}

@Composable
internal fun ElnoviaContext.serviceLinksList(services: Collection<ServiceEntity<*>>, treeModel: TreeModel<Any>) {
  for (service in services) {
    // Each link and its following spacer are composed inside scope(service), keyed by that service
    // entity.
    scope(service) {
      serviceLink(service, treeModel)
      Spacer(modifier = Modifier.height(8.dp))
    }
  }
}

@Composable
internal fun ElnoviaContext.serviceLink(service: ServiceEntity<*>, treeModel: TreeModel<Any>) {
  Row {
    Link(service.api,
         onClick = HealthCheckTabEntityServiceLinkClosure1x1(treeModel, service))

    // The uid is shown dimmed after the api name, so rows for services with the same api still
    // differ.
    UiText(" " + service.deprecatedUid(), color = theme.get(ThemeKeys.textDimmed))
  }
}

@Composable
internal fun ElnoviaContext.clientConnectionView(client: ClientConnectionEntity) {

  // Requires a Transactor in the plugin scope's coroutine context; without one, the non-null
  // assertion throws.
  val tx = LocalPluginScope.current.coroutineContext[Transactor]!!

  Column {
    // The header uses the primary text colour only while the connection isActive, and the disabled
    // colour otherwise.
    UiText(client.label(), style = TextStyleKeys.header2, color = if (client.isActive()) {
      theme.get(ThemeKeys.textPrimary)
    }
           else {
             theme.get(ThemeKeys.textDisabled)
           })
    Spacer(Modifier.height(12.dp))

    // The current user's own connection gets Connect and Disconnect; every other connection gets
    // Ban and Unban.
    if (currentUser().clientId.uid == client.route) {
      val debugState = tx.meta[DebugDisconnectState]?.let { disconnector ->
        flowCell(block = HealthCheckTabEntityClientConnectionViewDebugStateClosure1x1x1(disconnector))
      }
      // Connect is shown only when the debug state reads Disconnect. When the transactor meta has
      // no DebugDisconnectState, debugState is null and Disconnect is drawn disabled.
      if (debugState?.read() == DebugConnectionState.Disconnect) {
        PrimaryButton(
          text = "Connect",
          onClick = HealthCheckTabEntityClientConnectionViewClosure1x1(tx))
      }
      else {
        DangerousButton(
          text = "Disconnect",
          enabled = debugState != null,
          onClick = HealthCheckTabEntityClientConnectionViewClosure1x2(tx))
      }
    }
    else {
      val bannedState = flowCell(block = HealthCheckTabEntityClientConnectionViewBannedCellClosure1x1(client))
      val pluginScope = LocalPluginScope.current
      // Both null and false count as not banned, so Ban is offered until the cell reads true.
      val isBanned = bannedState.read() == true
      if (isBanned) {
        PrimaryButton(
          text = "Unban",
          onClick = HealthCheckTabEntityClientConnectionViewClosure1x3(pluginScope, client))
      }
      else {
        DangerousButton(
          text = "Ban",
          onClick = HealthCheckTabEntityClientConnectionViewClosure1x4(pluginScope, client))
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.documentEntityView(documentEntity: DocumentEntity) {
  Column {
    UiText("isShared: ${documentEntity.isShared}")
    Spacer(Modifier.height(8.dp))
    val documentFileEntity = documentEntity.documentFileEntity
    // With no file entity, the string template prints "null" for the address.
    UiText("FileAddress: ${documentFileEntity?.fileAddress}")
    Spacer(Modifier.height(24.dp))
    // For every DocumentServiceInfoEntity that points at this document, shows the provider's name
    // followed by one line per api.
    DocumentServiceInfoEntity.documentEntityAttr.entities(documentEntity).forEach { documentServiceInfoEntity ->
      UiText("Service Info for ${documentServiceInfoEntity.serviceProviderEntity.providerPresentableName}")
      Spacer(Modifier.height(16.dp))
      documentServiceInfoEntity.apis.forEach { api ->
        UiText(api)
        Spacer(Modifier.height(8.dp))
      }
      Spacer(Modifier.height(16.dp))
    }
  }
}

/**
 * The cast is unchecked because of type erasure, so a wrong type is not caught here and only
 * surfaces where the value is used as T.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(any: Any): T = any as T
