/*
 * Wires the plugin's contributions into a plugin scope: background workers, a ship command
 * handler, a URI handler and a data key that maps the focused editor to its git repository. The
 * share-action worker reads the remote workspace's space id and instance from the frontend's
 * connection parameters. It then waits for the matching SpaceAccount, fetches the workspace on the
 * ui dispatcher and stores its shared status in the database. Only after that does it install the
 * share action. isWorkspaceSharedInSpace later reads that stored status back by space id.
 */
package fleet.plugins.space

import circlet.rd.api.Rd_Workspace

import com.jetbrains.rhizomedb.entity

import fleet.common.ship.shipCommandHandler
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.frontend.FrontendEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.replaceAction
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.getRepository
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.waitForNotNull
import fleet.net.HttpClientApi
import fleet.supervisor.api.uriHandler
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.withContext

import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

import runtime.ui

internal val logger: KLogger by lazy { KLoggers.logger("fleet.plugins.space") }

internal val initializer = SpaceUiDispatcherInitializer()

/**
 * Yields an empty list when there is no focused editor entity, its document is null or the
 * document has no repository.
 */
internal val RepositoryEntityByEditorKey = object : DerivedDataKey<RepositoryEntity>() {
  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<RepositoryEntity>> {
    return FleetDataKeys.editorEntity.getWeighted(map)?.let { editorData ->
      editorData.value?.document?.let { document ->
        document.getRepository()?.let {
          listOf(
            ActionContext.Data(
              it,
              editorData.focusLayerIndex,
              editorData.weight - 1 // ranked just below the editor entity itself
            )
          )
        }
      }
    }

    ?: emptyList()
  }
}

internal fun ContributionScope.registerShareWorkspaceAction(pluginScope: PluginScope) {

  worker("[CodeCanvas plugin] register share action") {
    // If the connection lacks either id, the worker returns and the share action is never
    // registered.
    val (spaceId, spaceInstance) = getSpaceInfo() ?: return@worker
    // Suspends until an account entity for this instance exists in the database.
    val spaceAccount = waitForNotNull { entity(SpaceAccount.spaceInstanceAttr, spaceInstance) }
    val workspaceInfo: Rd_Workspace = withContext(ui) { fetchWorkspaceInfo(spaceAccount, spaceId) }
    change { updateSpaceSharedStatus(spaceId, spaceAccount, workspaceInfo) }
    replaceAction(
      pluginScope = pluginScope,
      isActionAvailable = shareActionPredicate,
      action = shareActionFactory(spaceId, pluginScope)
    )
  }
}

/**
 * Returns a pair only for a ConnectToRemoteWorkspace whose extra map contains both keys, ordered
 * as (spaceId, spaceInstance).
 */
private fun getSpaceInfo(): Pair<String, String>? {
  val frontendEntity = FrontendEntity.singleOrNull()
  val howToConnect = frontendEntity?.shipParams
  return if (howToConnect is ConnectToRemoteWorkspace
             && howToConnect.extra.containsKey("spaceId")
             && howToConnect.extra.containsKey("spaceInstance")) {
    howToConnect.extra["spaceId"]!! to howToConnect.extra["spaceInstance"]!!
  } else null
}

/**
 * A space id with no stored status entity counts as not shared.
 */
internal fun isWorkspaceSharedInSpace(spaceId: String): Boolean {
  return entity(SpaceSharedStatus.spaceIdAttr, spaceId)?.shared ?: false
}

internal fun ContributionScope.storeSpaceTokensToApplicationStateWorker() {
  worker("[CodeCanvas plugin] store space tokens to the application state") {
    // For each account: its refresh token goes to the keychain, unless the keychain already holds
    // one for the account's server.
    launchOnEachEntity(SpaceAccount, SpacePluginEntryPointStoreSpaceTokensToApplicationStateWorkerClosure1x1())
  }
}

internal fun ContributionScope.reactivateShipCommandHandler() {
  shipCommandHandler("reactivateCodeCanvasWorkspace", reactivateCodeCanvasWorkspaceHandler)
}

/**
 * The service string must equal the filter in initSpaceAccountWorker, or tokens stored under this
 * key never reach the account collector.
 */
fun keychainKey(server: String) = KeychainKey("Fleet CodeCanvas Token", server)

internal fun ContributionScope.initSpaceAccountWorker() {
  // Created once per contribution and shared by every keychain entry the collector receives.
  val fleetTokenId = UID.random()
  worker("[space plugin] init space accounts") {
    val httpClient = coroutineContext[HttpClientApi]?.httpClient()
                     ?: error("must have an HttpClientApi in coroutine context")

    // Without a KeychainApi the safe-call chain yields null and nothing is collected.
    val usersCache = coroutineContext[KeychainApi]?.cacheState
    // Each cache snapshot is flattened in order into its CodeCanvas entries. distinctUntilChanged
    // then drops an entry equal to the one just before it, such as the same token repeated across
    // two snapshots.
    usersCache?.flatMapConcat { usersToTokens ->
      usersToTokens.entries.filter { it.key.service == "Fleet CodeCanvas Token" }.asFlow()
    }?.distinctUntilChanged()?.collect(SpaceAccountTokenCollector(fleetTokenId, httpClient))
  }
}

internal fun ContributionScope.spaceUriHandler() {
  uriHandler(SpaceUriHandler(this))
}
