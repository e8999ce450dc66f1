/*
 * Builds the topology part of a health-check UI: root tree nodes for providers, contracts and
 * client connections, the tree item for each entity, and a details panel for each entity kind.
 * `topologyRenderers` registers one renderer per entity type and two per-API details renderers.
 * The per-API renderers are stored as `ServiceDetailsRendererEntity` records, which
 * `detailsRenderer` later finds by API fqn for `serviceDetails` and `serviceTreeItem`.
 * `contractTreePath` and `providerTreePath` build paths with the same root ids as the root tree
 * items, and the detail panels pass these entries and the tree to their link handlers. The client
 * panel shows debug connect/disconnect buttons for the user's own connection and ban/unban buttons
 * for every other connection.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.api.BackendServiceApi
import fleet.api.ExecApi
import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiKey
import fleet.common.DebugDisconnectState
import fleet.common.topology.ClientConnectionEntity
import fleet.common.topology.ConformResult
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.Service
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.available
import fleet.common.topology.isActive
import fleet.common.topology.meta
import fleet.common.topology.service
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.flowCell
import fleet.compose.theme.theme
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.durableState
import fleet.frontend.user.currentUser
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import fleet.rpc.RemoteApi
import fleet.rpc.client.durable
import fleet.rpc.core.DebugConnectionState
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.memo
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.text.Link

/**
 * One shared `Json` instance, used by both `providerDetails` and `serviceDetails` to print meta as
 * text.
 */
private val prettyJson: Json = Json(builderAction = TopologyViewPrettyJsonClosure)

/**
 * The id "endpoints.root" must stay equal to the root id used in `providerTreePath`, or paths
 * built there will not match this node.
 */
fun ReadScope.endpointsTreeItem(): TreeItem<Any> {
  return healthCheckTreeNode("endpoints.root",
                             "providers",
                             true,
                             children = TopologyViewEndpointsTreeItemClosure)
}

/**
 * The id "contracts.root" must match `contractTreePath`. This call omits the boolean argument that
 * the other two roots pass, so it uses the default.
 */
fun ReadScope.contractsTreeItem(): TreeItem<Any> {
  return healthCheckTreeNode("contracts.root",
                             "contracts",
                             children = TopologyViewContractsTreeItemClosure)
}

/**
 * Client items under this root use the connection route as their tree id, not the entity.
 */
fun ReadScope.clientsTreeItem(): TreeItem<Any> {
  return healthCheckTreeNode("clients.root",
                             "clients",
                             true,
                             children = TopologyViewClientsTreeItemClosure)
}

/**
 * Stores the renderer, the typed key and the key's fqn together. The fqn is a separate attribute
 * so `detailsRenderer` can find the record from a `ServiceEntity2`'s `apiFqn` alone. The key is
 * kept so `serviceDetails` can resolve the typed `Service` from the provider.
 */
fun <T : RemoteApi<*>> ContributionScope.serviceDetailsRenderer(apiKey: ApiKey<T>, renderer: ServiceDetailsRenderer<T>) {
  new(ServiceDetailsRendererEntity) {
    it.set(ServiceDetailsRendererEntity.rendererAttr, renderer)
    it.set(ServiceDetailsRendererEntity.apiKeyAttr, apiKey)
    it.set(ServiceDetailsRendererEntity.apiFqnAttr, apiKey.descriptor.fqn)
  }
}

/**
 * Registers five entity renderers (client connection, endpoint, provider, contract entry, service)
 * and details renderers for two APIs, `ExecApi` and `BackendServiceApi`.
 */
fun ContributionScope.topologyRenderers() {
  healthCheckRenderer(ClientConnectionEntity,
                      TopologyViewTopologyRenderersClosure)
  healthCheckRenderer(TopologyEndpointEntity,
                      TopologyViewTopologyRenderersClosure2)
  healthCheckRenderer(ServiceProviderEntity,
                      TopologyViewTopologyRenderersClosure3)
  healthCheckRenderer(ContractIndexEntry,
                      TopologyViewTopologyRenderersClosure4)
  healthCheckRenderer(ServiceEntity2,
                      TopologyViewTopologyRenderersClosure5)
  // Both API renderers wrap their lambda in the same adapter type, so the stored renderer is a
  // `ServiceDetailsRenderer` for that API.
  serviceDetailsRenderer(ExecApi,
                         TopologyViewSamFleetPluginsDevkitFrontendHealthcheckServiceDetailsRendererClosure0(TopologyViewTopologyRenderersClosure6))
  serviceDetailsRenderer(BackendServiceApi,
                         TopologyViewSamFleetPluginsDevkitFrontendHealthcheckServiceDetailsRendererClosure0(TopologyViewTopologyRenderersClosure7))
}

@Composable
internal fun ElnoviaContext.endpointDetails(endpoint: TopologyEndpointEntity) {
  Column {
    Row(content = TopologyViewEndpointDetailsClosure1x1(endpoint, this@endpointDetails))
    Spacer(modifier = Modifier.height(12.dp))
    UiText("processId=${endpoint.processId.id}")
    Spacer(modifier = Modifier.height(8.dp))
    UiText("runningOnHostId=${endpoint.runningOnHostId}")
  }
}

@Composable
internal fun ElnoviaContext.providerDetails(
  provider: ServiceProviderEntity,
  tree: TreeModel<Any>,
) {
  Column {
    Row(content = TopologyViewProviderDetailsClosure1x1(provider))
    // When the provider has no meta, the spacer and the JSON block are both skipped.
    provider.meta?.let { meta ->
      Spacer(modifier = Modifier.height(12.dp))
      val multiline = ElnoviaParagraphStyle.multiline
      // The pretty-printed meta is computed once per composition slot
      val metaText = remember {
        prettyJson.encodeToString(MapSerializer(String.serializer(), JsonElement.serializer()), meta)
      }
      UiText(text = metaText, paragraphStyle = multiline)
    }

    // The memo yields two collections of (contract entry, conform result) pairs: contracts the
    // provider fully satisfies and those it does not.
    val (satisfied, unsatisfied) = memo(TopologyViewProviderDetailsClosure1x3(provider))
    // Derived only from the unsatisfied pairs, so no contract can be listed under both headers.
    val partiallySatisfied = memo(TopologyViewProviderDetailsPartiallySatisfiedClosure1x1(unsatisfied))
    if (satisfied.isNotEmpty()) {
      Spacer(modifier = Modifier.height(12.dp))
      UiText(text = "Satisfied contracts", textStyle = TextStyleKeys.header3)
      // Satisfied pairs carry no useful mismatch data, so only the entry is used to build the
      // link.
      satisfied.forEach { (entry, _) ->
        Spacer(modifier = Modifier.height(4.dp))
        Link(entry.contract.presentableName, onClick = TopologyViewProviderDetailsClosure1x4x1(tree, entry))
      }
    }

    if (partiallySatisfied.isNotEmpty()) {
      Spacer(modifier = Modifier.height(12.dp))
      UiText(text = "Partially satisfied contracts", textStyle = TextStyleKeys.header3)

      partiallySatisfied.forEach { (entry, mismatch) ->
        mismatch as ConformResult.Mismatch
        // Merges missing API fqns and missing meta keys into one list. For example, a missing API
        // `a.B` and a missing meta key `kind` give `["a.B", "kind"]`.
        val missing = mismatch.missingApis.map { it.descriptor.fqn.fqn } + mismatch.missingMeta.map { it.key }
        Spacer(modifier = Modifier.height(4.dp))
        Row(content = TopologyViewProviderDetailsClosure1x5x1(entry, tree, missing))
      }
    }
  }
}

/**
 * The path runs from leaf to root: entry, then "contracts.root", then a `Unit` node whose null
 * parent ends the chain.
 */
internal fun contractTreePath(entry: ContractIndexEntry): TreePath {
  return TreePath(entry, TreePath("contracts.root", TreePath(Unit, null)))
}

/**
 * A provider sits under its endpoint node, which sits under "endpoints.root". This matches
 * providers being grouped per endpoint in the tree.
 */
internal fun providerTreePath(provider: ServiceProviderEntity): TreePath {
  return TreePath(provider, TreePath(provider.endpoint, TreePath("endpoints.root", TreePath(Unit, null))))
}

@Composable
internal fun ElnoviaContext.contractDetails(
  contractIndexEntry: ContractIndexEntry,
  tree: TreeModel<Any>,
) {
  Column {
    UiText(text = contractIndexEntry.contract.presentableName, textStyle = TextStyleKeys.header2)
    Spacer(modifier = Modifier.height(12.dp))
    // The list of providers matching this contract is memoized for the entry, and each provider
    // becomes a link built from the tree and that provider.
    val providers = memo(TopologyViewContractDetailsProvidersClosure1x1(contractIndexEntry))
    UiText(text = "Matching providers", textStyle = TextStyleKeys.header3)
    providers.forEach { provider ->
      Spacer(modifier = Modifier.height(4.dp))
      Link(provider.providerPresentableName, onClick = TopologyViewContractDetailsClosure1x1x1(tree, provider))
    }
  }
}

@Composable
internal fun ElnoviaContext.serviceDetails(serviceEntity: ServiceEntity2, tree: TreeModel<Any>, tab: HealthCheckTabEntity) {
  Column {
    UiText(text = serviceEntity.apiFqn.fqn, textStyle = TextStyleKeys.header2)
    Spacer(modifier = Modifier.height(8.dp))
    UiText(text = "instanceId=${serviceEntity.instanceId.id}",
           textStyle = TextStyleKeys.header2,
           color = theme.get(ThemeKeys.textDimmed))
    Spacer(modifier = Modifier.height(12.dp))
    val multiline = ElnoviaParagraphStyle.multiline
    val metaJson = remember {
      prettyJson.encodeToString(JsonElement.serializer(), serviceEntity.metaJson)
    }
    UiText(text = metaJson, paragraphStyle = multiline)
    // Returns null for APIs with no registered renderer, and then the extra section and its spacer
    // are omitted.
    detailsRenderer(serviceEntity.apiFqn)?.let { detailsRenderer ->
      Spacer(modifier = Modifier.height(12.dp))
      // The unchecked casts line up because `serviceDetailsRenderer` stored the renderer and the
      // key with the same `T`. The service resolved through the stored key therefore has the type
      // the renderer expects.
      with(detailsRenderer[ServiceDetailsRendererEntity.rendererAttr] as ServiceDetailsRenderer<RemoteApi<*>>) {
        render(serviceEntity.provider.service(detailsRenderer[ServiceDetailsRendererEntity.apiKeyAttr]) as Service<RemoteApi<*>>,
               tree,
               tab)
      }
    }
  }
}

/**
 * Text uses the primary color while the provider's endpoint is available and the dimmed color
 * otherwise.
 */
internal fun ReadScope.providerTreeItem(provider: ServiceProviderEntity): TreeItem<Any> {
  return TreeItem(id = provider,
                  data = provider,
                  isContraster = true,
                  presentableName = provider.providerPresentableName,
                  content = healthCheckTreeItemContent(provider.providerPresentableName,
                                                       if (provider.endpoint.available) {
                                                         theme.get(ThemeKeys.textPrimary)
                                                       }
                                                       else {
                                                         theme.get(ThemeKeys.textDimmed)
                                                       }),
                  select = TopologyViewProviderTreeItemClosure(provider))
}

/**
 * Availability is read from the service's provider's endpoint, so every service of an unavailable
 * provider is dimmed.
 */
internal fun ReadScope.serviceTreeItem(service: ServiceEntity2): TreeItem<Any> {
  return TreeItem(id = service,
                  data = service,
                  isContraster = false,
                  presentableName = service.apiFqn.fqn,
                  content = healthCheckTreeItemContent(presentableName = service.apiFqn.fqn,
                                                       color = if (service.provider.endpoint.available) {
                                                         theme.get(ThemeKeys.textPrimary)
                                                       }
                                                       else {
                                                         theme.get(ThemeKeys.textDimmed)
                                                       },
                                                       elementContent = {
                                                         // Marks services that have a registered details renderer
                                                         if (detailsRenderer(service.apiFqn) != null) {
                                                           Spacer(modifier = Modifier.width(4.dp))
                                                           Icon(IconKeys.comment)
                                                         }
                                                       }))
}

/**
 * `flatMapLatest` cancels the channel flow started for the previous match when a new match
 * arrives. Only the newest match feeds the emitted set of UIDs.
 */
internal fun bannedFlow(): Flow<Set<UID>> {
  return query(TopologyViewBannedFlowClosure).matchesFlow().flatMapLatest { match ->
    channelFlow(TopologyViewBannedFlowClosure2x1(match))
  }
}

@Composable
internal fun ElnoviaContext.execServiceView(
  execService: Service<ExecApi>,
  healthCheckTab: HealthCheckTabEntity,
) {
  // The state key joins a fixed prefix with the provider id, so each exec provider gets its own
  // environment state in a tab. For example, provider id `p1` gives key
  // `execServiceHealthCheckEnvp1`.
  val environmentEditorState = durableState(healthCheckTab,
                                            "execServiceHealthCheckEnv" + execService.provider.providerId.id,
                                            TopologyViewExecServiceViewEnvironmentEditorStateClosure)

  Column {
    UiText("Environment")
    Spacer(modifier = Modifier.height(4.dp))
    editorView(environmentEditorState)
  }
  // The background effect scopes its work to the tab and the provider, and passes the editor state
  // and the exec service to the body.
  LaunchedBackgroundEffect {
    withEntities(healthCheckTab, execService.provider,
                 body = TopologyViewExecServiceViewClosure2x1(environmentEditorState, execService))
  }
}

@Composable
internal fun ElnoviaContext.backendServiceView(backendService: Service<BackendServiceApi>) {
  // Both rows are capped at 400dp wide.
  Row(modifier = Modifier.widthIn(max = 400.dp)) {
    UiText("Kind: ")
    Spacer(modifier = Modifier.width(8.dp))
    UiText(backendService.meta.kind)
  }
  Spacer(modifier = Modifier.height(20.dp))
  Row(modifier = Modifier.widthIn(max = 400.dp)) {
    UiText("Version: ")
    Spacer(modifier = Modifier.width(8.dp))
    // A null version is shown as "<unknown>" instead of an empty label.
    UiText(backendService.meta.version ?: "<unknown>")
  }
  Spacer(modifier = Modifier.height(20.dp))
}

/**
 * Runs `call` inside `withEntities` on the service's provider, through `durable`, and returns
 * whatever `call` returns.
 */
suspend fun <T : RemoteApi<*>, U> diagnosticsRpcCall(service: Service<T>, call: suspend CoroutineScope.(T) -> U): U {
  return withEntities(service.provider) {
    durable(TopologyViewDiagnosticsRpcCallClosure2x1(call, service))
  }
}

internal fun ReadScope.clientConnectionTreeItem(clientConnectionEntity: ClientConnectionEntity): TreeItem<Any> {
  val clientConnectionLabel = clientConnectionLabel(clientConnectionEntity)
  // The id is the route, so two connection entities with the same route map to the same tree id.
  // Items start collapsed.
  return TreeItem(id = clientConnectionEntity.route,
                  data = clientConnectionEntity,
                  isContraster = false,
                  isExpanded = false,
                  presentableName = clientConnectionLabel,
                  content = healthCheckTreeItemContent(clientConnectionLabel,
                                                       if (clientConnectionEntity.isActive) {
                                                         theme.get(ThemeKeys.textPrimary)
                                                       }
                                                       else {
                                                         theme.get(ThemeKeys.textDimmed)
                                                       }))
}

@Composable
internal fun ElnoviaContext.clientConnectionView(client: ClientConnectionEntity) {
  // Throws if the plugin scope's coroutine context has no `Transactor`.
  val transactor = LocalPluginScope.current.coroutineContext[Transactor]!!

  Column {
    UiText(text = clientConnectionLabel(client),
           textStyle = TextStyleKeys.header2,
           color = if (client.isActive) theme.get(ThemeKeys.textPrimary)
           else theme.get(ThemeKeys.textDisabled))
    Spacer(modifier = Modifier.height(12.dp))
    // The current user's own connection gets debug connection controls. Any other connection gets
    // ban controls.
    if (currentUser().clientId.uid == client.route) {
      // When the transactor meta has no `DebugDisconnectState`, `debugState` is null. Then the
      // Disconnect button is shown but disabled.
      val debugState = (transactor.meta[DebugDisconnectState] as MutableStateFlow<DebugConnectionState>?)?.let { disconnector ->
        flowCell(producer = TopologyViewClientConnectionViewDebugStateClosure1x1x1(disconnector))
      }
      // Connect appears only once the debug state reads `Disconnect`. A null state or any other
      // value shows Disconnect.
      if (debugState?.let { read(it) } == DebugConnectionState.Disconnect) {
        PrimaryButton(text = "Connect", onClick = TopologyViewClientConnectionViewClosure1x1(transactor))
      }
      else {
        DangerousButton(text = "Disconnect",
                        enabled = debugState != null,
                        onClick = TopologyViewClientConnectionViewClosure1x2(transactor))
      }
    }
    else {
      val bannedCell = flowCell(producer = TopologyViewClientConnectionViewBannedCellClosure1x1(client))
      val pluginScope = LocalPluginScope.current
      // Comparing with `true` treats a cell that has not produced a value yet as not banned.
      val banned = read(bannedCell) == true
      if (banned) {
        PrimaryButton(text = "Unban", onClick = TopologyViewClientConnectionViewClosure1x3(pluginScope, client))
      }
      else {
        DangerousButton(text = "Ban", onClick = TopologyViewClientConnectionViewClosure1x4(pluginScope, client))
      }
    }
  }
}

/**
 * Looks up a renderer record by its fqn attribute and returns null when no renderer was registered
 * for that API.
 */
private fun detailsRenderer(fqn: ApiFqn): ServiceDetailsRendererEntity? {
  return ServiceDetailsRendererEntity
    .apiFqnAttr
    .entity(fqn)
}

/**
 * The name comes from the entity's presentable name; if there is none, "Your frontend" is used for
 * the current user's own route. With a name the label is "name (routeId)", for example "laptop
 * (r1)"; a nameless foreign client shows just "r1".
 */
private fun clientConnectionLabel(clientConnectionEntity: ClientConnectionEntity): String {
  val presentableName = clientConnectionEntity.presentableName
                        ?: "Your frontend".takeIf { currentUser().clientId.uid == clientConnectionEntity.route }
  return presentableName?.let { name ->
    "$name (${clientConnectionEntity.route.id})"
  } ?: clientConnectionEntity.route.id
}
