package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.FileDescriptor
import fleet.api.FileDescriptor.Address
import fleet.api.SourcePosition
import fleet.common.code.navigation.WorkspaceNavigationApi
import fleet.common.document.DocumentEntity
import fleet.common.document.createAnchor
import fleet.common.document.validate
import fleet.common.fs.trimFileAddress
import fleet.common.places.PlaceEntity
import fleet.common.places.PlacesAndIndexingStatus
import fleet.common.places.createPlace
import fleet.common.topology.register
import fleet.common.topology.Service
import fleet.common.util.getFileOrDirectory
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.RemoteApi
import fleet.rpc.remoteApiDescriptor
import fleet.util.logging.KLoggers
import fleet.workspace.topology.workspaceServices

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.supervisorScope

internal val logger by lazy { KLoggers.logger(WorkspaceNavigationApiImpl::class) }

internal fun <S: RemoteApi<*>, T> mergeFromServices(
  services: Collection<Service<S>>,
  block: suspend ProducerScope<T>.(S) -> Unit,
): PlacesAndIndexingStatus<T> {
  // Completed with true by a service that fails with RpcServiceNotReady, otherwise with false once
  // every service has finished; the first completion wins.
  val hasIndexingService = CompletableDeferred<Boolean>()
  return PlacesAndIndexingStatus(channelFlow {
    // The supervisor scope keeps one service's failure from cancelling the others, and it returns
    // only after all of them are done.
    supervisorScope(WorkspaceNavigationApiImplMergeFromServicesClosure1x1(services, hasIndexingService, block, this))
    // This runs after every service block has returned, so it cannot pre-empt a true set by a
    // service that was not ready.
    hasIndexingService.complete(false)
  }, hasIndexingService)
}

internal fun ChangeScope.symbolDefinitionPlace(symbol: SymbolDefinition): PlaceEntity {
  return createPlace(
    location = symbol.location,
    displayName = symbol.presentation?.presentableText ?: defaultSymbolDefinitionPresentation(symbol),
    displayIcon = symbol.presentation?.icon,
    children = emptyList()
  )
}

private fun defaultSymbolDefinitionPresentation(symbol: SymbolDefinition): String {
  // Falls back to the absolute file path, or an empty string when the location has no file or
  // directory.
  return symbol.location.getFileOrDirectory()?.trimFileAddress(relative = false) ?: ""
}

/**
 * Address positions are returned unchanged, while document positions are pinned with an anchor so
 * that later edits move the returned offset along with the text.
 */
internal suspend fun preservedPosition(sourcePosition: SourcePosition): suspend () -> SourcePosition {
  return when (val descriptor = sourcePosition.file) {
    is Address -> suspend { sourcePosition }
    is FileDescriptor.Document -> {
      validate(descriptor)
      // The document must already exist in the workspace database; otherwise this fails
      // immediately rather than returning a stale position.
      val document = byUidOrNull<DocumentEntity>(descriptor.documentId) ?: run {
        error("document ${descriptor.documentId} was not opened on workspace, weird")
      }
      // The anchor is created once, here, and every call of the returned lambda reads its current
      // position.
      val anchor = change { createAnchor(document, sourcePosition.offset) }
      suspend {
        withEntities(anchor, body = WorkspaceNavigationApiImplPreservedPositionClosure3x1(document, anchor))
      }
    }
  }
}

fun ContributionScope.registerPlacesService() {
  workspaceServices("workspace places api") {
    register(
      remoteApiDescriptor<WorkspaceNavigationApi>(),
      WorkspaceNavigationApiImpl(contributorScope)
    )
  }
}
