/*
 * Helpers that bring up a workspace server inside a coroutine. withWorkspaceServerAndDispatcher
 * first opens a server request dispatcher with a direct RPC client through
 * withServerRequestDispatcher, then passes the resulting LocalConnection to withWorkspaceServer.
 * withWorkspaceServer reads Serialization and the main FusApi from the coroutine context and
 * records a change. It then runs the caller's body inside a "workspace" LocalStorage prefix, a
 * transactor view and rete. Other helpers register the built-in workspace services, create the
 * workspace key pair, migrate entities between types while keeping their ids, and save documents
 * when the workspace scope ends.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.Add
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.Remove
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.impl.generateSeed
import com.jetbrains.rhizomedb.queryIndex
import com.jetbrains.rhizomedb.Entity
import fleet.api.HostId
import fleet.api.NetworkDisruptionApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserActivityApi
import fleet.api.WorkspaceId
import fleet.api.WorkspaceRootApi
import fleet.api.topology.TopologyApiRemoteApiDescriptorImpl
import fleet.api.workspace.CodeInsightGateway
import fleet.api.workspace.LogCollector
import fleet.api.workspace.LogCollectorMeta
import fleet.common.ClientCausalityRequestInterceptor
import fleet.common.DocumentService
import fleet.common.WorkspaceEntity
import fleet.common.document.storeAllUnsavedDocuments
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.topology.mirrorServices
import fleet.common.topology.register
import fleet.common.workspaceDbStorageKey
import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipBundle
import fleet.dock.connectors.getAppLogsPath
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.withTransactorView
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.priorityWorker
import fleet.kernel.rebase.InstructionSet
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.RemoteKernelRemoteApiDescriptorImpl
import fleet.kernel.rebase.decoder
import fleet.kernel.rete.withRete
import fleet.reporting.fus.api.FusApi
import fleet.rpc.core.Serialization
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.withDirectRpcClient
import fleet.tracing.span
import fleet.tracing.spannedScope
import fleet.util.UID
import fleet.workspace.auth.WorkspacePrivateKey
import fleet.workspace.logging.LogCollectorImpl
import fleet.workspace.project.WorkspaceRootApiImpl
import fleet.workspace.topology.TopologyApiImpl
import fleet.workspace.topology.builtInWorkspaceServices
import fleet.workspace.topology.collectTopology
import fleet.workspace.workspace.CodeInsightGatewayImpl

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs workspaceExtensions, starts two priority workers, then registers seven built-in services.
 * One worker collects topology from the local connection's active connections, invocation handler
 * factory and service proxy. The other mirrors services through that same service proxy.
 */
internal fun ContributionScope.registerWorkspaceServices(
  workspaceId: WorkspaceId,
  transactor: Transactor,
  localConnection: LocalConnection,
  instructionSet: InstructionSet,
  serialization: Serialization,
) {
  workspaceExtensions(workspaceId)
  priorityWorker {
    collectTopology(activeConnections = localConnection.activeConnections,
                    invocationHandlerFactory = localConnection.invocationHandlerFactory,
                    serviceProxy = localConnection.serviceProxy
    )
  }
  priorityWorker {
    mirrorServices(localConnection.serviceProxy, true)
  }
  // Looked up once, so RemoteKernelImpl, CodeInsightGatewayImpl and the log collector's path all
  // use the same WorkspacePlugin scope.
  val workspacePlugin = findPluginScope(WorkspacePlugin)
  builtInWorkspaceServices {
    register(RemoteKernelRemoteApiDescriptorImpl, RemoteKernelImpl(transactor, workspacePlugin, instructionSet.decoder(), serialization))
    register(CodeInsightGateway, CodeInsightGatewayImpl(workspacePlugin))
    register(TopologyApiRemoteApiDescriptorImpl, TopologyApiImpl())
    // The log collector is described as project "workspace". Its file is the app logs path from
    // the plugin scope's coroutine context, turned into a ProtocolPath for the local OS.
    register(LogCollector, LogCollectorImpl(), LogCollectorMeta(
      project = "workspace",
      file = ProtocolPath.of(workspacePlugin.coroutineContext.getAppLogsPath().toString(), Os.local())
    ))
    register(WorkspaceRootApi, WorkspaceRootApiImpl)
    register(UserActivityApi, UserActivityApiImpl(transactor))
    // NetworkDisruptionApiImpl gets the same request dispatcher that serves the local connection.
    register(NetworkDisruptionApi, NetworkDisruptionApiImpl(localConnection.requestDispatcher))
  }
}

/**
 * The key pair is generated inside a tracing span, before and outside the change block. When the
 * workspace already has a private key, newKeys is null and the change block writes nothing.
 */
internal suspend fun initWorkspaceKeys(workspaceEntity: WorkspaceEntity) {
  // a key pair is generated only when the workspace has no private key yet
  val newKeys = if (entity(WorkspacePrivateKey.workspaceAttr, workspaceEntity) == null) {
    span("generateKeyPair") {
      WithWorkspaceServerInitWorkspaceKeysKeyPairClosure.invoke()
    }
  } else null
  change {
    if (newKeys != null) {
      // Only reached with fresh keys. The new WorkspacePrivateKey entity holds the private half,
      // points at the workspace entity and carries workspaceDbStorageKey as its Durable storage
      // key.
      withDefaultPart(2, WithWorkspaceServerInitWorkspaceKeysClosure2x1(newKeys, workspaceEntity))
      new(WorkspacePrivateKey) {
        it[WorkspacePrivateKey.privateKeyAttr] = newKeys.private
        it[WorkspacePrivateKey.workspaceAttr] = workspaceEntity
        it[Durable.storageKeyAttr] = workspaceDbStorageKey
      }
    }
  }
}

/**
 * Creates one ActiveConnections and a ServerRequestDispatcher over it. It then calls
 * withDirectRpcClient with that dispatcher, a closure built from serialization,
 * ClientCausalityRequestInterceptor, and a closure carrying body, the dispatcher and the
 * connections. Everything runs in a span named withServerRequestDispatcher.
 */
suspend fun withServerRequestDispatcher(serialization: Serialization, body: suspend CoroutineScope.(localConnection: LocalConnection) -> Unit) {
  spannedScope("withServerRequestDispatcher") {
    val activeConnections = ActiveConnections()
    val requestDispatcher = ServerRequestDispatcher(activeConnections)
    withDirectRpcClient(requestDispatcher,
                        WithWorkspaceServerWithServerRequestDispatcherClosure2x1(serialization),
                        ClientCausalityRequestInterceptor,
                        WithWorkspaceServerWithServerRequestDispatcherClosure2x2(body, requestDispatcher, activeConnections))
  }
}

/**
 * A change runs first, before the transactor view opens. The body is then invoked inside
 * withTransactorView and withRete, wrapped by a closure together with shipBundle and
 * serialization, and its result of type T is returned unchanged.
 */
suspend fun <T> withWorkspaceTransactorView(shipBundle: ShipBundle, serialization: Serialization, body: suspend CoroutineScope.() -> T): T {
  change(WithWorkspaceServerWithWorkspaceTransactorViewClosure2)
  return withTransactorView(3, 4) {
    withRete {
      WithWorkspaceServerWithWorkspaceTransactorViewClosure3x1(body, shipBundle, serialization).invoke(this)
    }
  }
}

suspend fun withWorkspaceServerAndDispatcher(
  pluginsMode: PluginConfigResolutionMode,
  provideMarketplaceRepository: Boolean,
  host: String,
  port: Int,
  sharedFsdInstanceDeferred: Deferred<SharedFsdInstance>?,
  workspaceHostId: HostId,
  workspaceId: WorkspaceId,
  name: String?,
  lobbyAddress: String,
  shipBundle: ShipBundle,
  body: suspend CoroutineScope.(localWorkspace: LocalWorkspace) -> Unit,
) {
  // The context must already hold a Serialization, otherwise the !! throws a NullPointerException.
  // withWorkspaceServer takes shipBundle before lobbyAddress, the reverse of this function's
  // parameter order, and the arguments below follow that order.
  withServerRequestDispatcher(coroutineContext[Serialization]!!) { localConnection ->
    withWorkspaceServer(pluginsMode,
                        provideMarketplaceRepository,
                        host,
                        port,
                        sharedFsdInstanceDeferred,
                        workspaceHostId,
                        workspaceId,
                        name,
                        shipBundle,
                        lobbyAddress,
                        localConnection,
                        body)
  }
}

suspend fun <T> withWorkspaceServer(pluginsMode: PluginConfigResolutionMode,
                                    provideMarketplaceRepository: Boolean,
                                    host: String,
                                    port: Int,
                                    sharedFsdInstanceDeferred: Deferred<SharedFsdInstance>?,
                                    workspaceHostId: HostId,
                                    workspaceId: WorkspaceId,
                                    name: String?,
                                    shipBundle: ShipBundle,
                                    lobbyAddress: String,
                                    localConnection: LocalConnection,
                                    body: suspend CoroutineScope.(localWorkspace: LocalWorkspace) -> T): T {
  val serialization = coroutineContext[Serialization]!!
  // requireNotNull throws IllegalArgumentException with "fus api not found" when the context has
  // no main FusApi element. Because of the cast, a value of another type throws ClassCastException
  // instead.
  val fusApi = requireNotNull(coroutineContext[FusApiKind.Main.contextKey]?.value as FusApi?) { "fus api not found" }
  // This change, given fusApi and workspaceId, happens before the LocalStorage prefix and the
  // transactor view are entered.
  change {
    withDefaultPart(4, WithWorkspaceServerWithWorkspaceServerClosure2x1(fusApi, workspaceId))
  }
  // The whole transactor view, and so the caller's body, runs under the "workspace" storage
  // prefix, and the body's result passes back out.
  return LocalStorage.withPrefix("workspace") {
    withWorkspaceTransactorView(shipBundle, serialization,
                                WithWorkspaceServerWithWorkspaceServerClosure3x1(serialization, host, port, localConnection, name, workspaceId,
                                                                                 workspaceHostId, lobbyAddress, sharedFsdInstanceDeferred,
                                                                                 shipBundle, pluginsMode, provideMarketplaceRepository, body))
  }
}

internal suspend fun migrateEntities() {
  change(WithWorkspaceServerMigrateEntitiesClosure2)
}

/**
 * For each entity of fromType, builds its replacement with migration and copies the storage key.
 * It then points every reference to the old entity at the new one and deletes the old entity.
 * Example: if entity A has Durable.id U and B.attr refers to A, afterwards a new N has id U,
 * B.attr refers to N, and A is gone.
 */
internal fun <T : Entity, F : Entity> SharedChangeScope.migrate(
  fromType: EntityType<F>,
  migration: (old: F) -> T,
) {
  fromType.all().forEach { oldValue ->
    val oldUid = oldValue[Durable.id]
    // The new entity holds a random id while the old one still exists. It gets the old id back
    // only after the old entity is deleted, so the two never hold the same id at once.
    val newValue = migration(oldValue)

    set(newValue, Durable.id, UID.random())
    set(newValue, Durable.storageKeyAttr, oldValue[Durable.storageKeyAttr])

    // convert incoming EIDs
    DbContext.threadBound
      .queryIndex(IndexQuery.RefsTo(oldValue.eid))
      .forEach { incomingRef ->
        mutate(Remove(incomingRef.eid, incomingRef.attr, incomingRef.value as Int, generateSeed()))
        mutate(Add(incomingRef.eid, incomingRef.attr, newValue.eid, generateSeed()))
      }

    // Deletion comes only after all incoming references have been moved off the old entity.
    delete(oldValue)

    set(newValue, Durable.id, oldUid)
  }
}

/**
 * f runs in a child coroutineScope, so the finally block runs whether f returns, throws or is
 * cancelled.
 */
internal suspend fun <T> withDocumentAutosaver(f: suspend CoroutineScope.() -> T): T {
  return spannedScope("withDocumentAutosaver") {
    try {
      coroutineScope(f)
    }
    finally {
      LocalWorkspace.logger.info { "Saving unsaved documents before shutting down" }
      // Every DocumentService entity found by type is asked to autosave. Only the following store
      // step is wrapped in NonCancellable.
      byEntityType(DocumentService::class).forEach {
        it.autoSaveAll()
      }
      // The documents left unsaved (autosave off) are kept for the next open of their files; the workspace's layers
      // end by cancellation (the ship shuts down so), which would end the store at once.
      withContext(NonCancellable) { storeAllUnsavedDocuments() }
      LocalWorkspace.logger.info { "Saved all documents before shutting down" }
    }
  }
}
