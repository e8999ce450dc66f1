/*
 * Answers navigation requests on the workspace side: definitions, type definitions, usages,
 * hyperlink references, and super- and sub-symbols, each stored as a place collection for one
 * user. Every request first turns its source position into a suspend function. For documents, that
 * function reads back an anchor, so later lookups see the position after edits. Each request then
 * gathers results and an indexing flag from the registered services with mergeFromServices, and
 * hands them to collectPlaces. Usage searches also listen on placesScopeChangedBus, which
 * updateSearchScope feeds.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.SourcePosition
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.code.navigation.WorkspaceNavigationApi
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.common.places.PlacesAndIndexingStatus
import fleet.common.places.PlacesFindScope
import fleet.common.places.SearchScopeChangedEvent
import fleet.common.places.collectPlaces
import fleet.common.places.collectPlacesWithSearchScope
import fleet.common.places.createPlace
import fleet.common.topology.all
import fleet.common.user.UserEntity
import fleet.kernel.DurableRef
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.PluginScope
import fleet.kernel.ref
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.TypeHierarchyApi
import fleet.protocol.code.navigation.Usage
import fleet.rpc.client.RpcClientException
import fleet.util.UID
import java.util.stream.Collectors
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.onCompletion
import fleet.api.FileDescriptor
import fleet.api.FileDescriptor.Address
import fleet.common.document.DocumentEntity
import fleet.common.document.createAnchor
import fleet.common.document.validate
import fleet.common.fs.trimFileAddress
import fleet.common.topology.register
import fleet.common.topology.Service
import fleet.common.util.getFileOrDirectory
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.rpc.RemoteApi
import fleet.rpc.remoteApiDescriptor
import fleet.util.logging.KLoggers
import fleet.workspace.topology.workspaceServices
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.supervisorScope

internal class WorkspaceNavigationApiImpl(private val pluginScope: PluginScope) : WorkspaceNavigationApi {
  /**
   * With no replay, only collectors active at emit time see an event. The one extra buffer slot
   * lets a single emit go through without waiting for a slow collector. If nobody is collecting,
   * the event is dropped.
   */
  internal val placesScopeChangedBus: MutableSharedFlow<SearchScopeChangedEvent> = MutableSharedFlow(replay = 0, extraBufferCapacity = 1)

  /**
   * Kind labels passed as the first argument to collectPlaces.
   */
  companion object {
    private const val DEFINITION = "definition"
    const val IMPLEMENTATION = "implementation"
    const val ANCESTOR = "ancestor"
    private const val TYPE_DEFINITION = "type definition"
    const val USAGE = "usage"
  }

  /**
   * The user is dereferenced before the search starts. The returned reference points at the
   * collection that collectPlaces fills as definitions arrive. No usage targets are sent, so the
   * targets flow is empty.
   */
  override suspend fun findDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    val preservedPosition = preservedPosition(sourcePosition)
    val user = ownerUserID.deref()
    val (definitions, hasIndexing) = all(NavigationApi).mergeFromServices(WorkspaceNavigationApiImplFindDefinitionClosure2(preservedPosition))
    return collectPlaces(DEFINITION, definitions, user, emptyFlow(), hasIndexing, WorkspaceNavigationApiImplFindDefinitionClosure3(this, preservedPosition), WorkspaceNavigationApiImplFindDefinitionClosure4).ref()
  }

  override suspend fun findTypeDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    val preservedPosition = preservedPosition(sourcePosition)
    val user = ownerUserID.deref()
    val (definitions, hasIndexing) = all(NavigationApi).mergeFromServices(WorkspaceNavigationApiImplFindTypeDefinitionClosure2(preservedPosition))
    return collectPlaces(TYPE_DEFINITION, definitions, user, emptyFlow(), hasIndexing, orderPlaces = WorkspaceNavigationApiImplFindTypeDefinitionClosure3).ref()
  }

  /**
   * A one-to-one mapping. Because the when is an expression, adding a PlacesFindScope value stops
   * compilation here until a branch is added.
   */
  internal fun PlacesFindScope.asNavigationApiScope(): NavigationApi.Scope = when (this) {
    PlacesFindScope.Everything -> NavigationApi.Scope.Everything
    PlacesFindScope.AllProject -> NavigationApi.Scope.AllProject
    PlacesFindScope.ProjectFiles -> NavigationApi.Scope.ProjectFiles
  }

  /**
   * Returns a function from a scope to results, rather than the results themselves. This lets
   * collectPlacesWithSearchScope call it again for each new scope.
   */
  internal fun usagesFactory(preservedPosition: suspend () -> SourcePosition): (PlacesFindScope) -> PlacesAndIndexingStatus<Triple<Usage, List<UsagesTargetPresentation>, Map<Int, String?>>> =
    WorkspaceNavigationApiImplUsagesFactoryClosure(preservedPosition, this)


  override suspend fun findUsages(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    val preservedPosition = preservedPosition(sourcePosition)
    val user = ownerUserID.deref()
    // One random session id per call is shared by every usage place of this search.
    val sessionUID = UID.random()
    // The first scope is AllProject. The bus is passed in so that later updateSearchScope events
    // can reach this search.
    return collectPlacesWithSearchScope(USAGE, usagesFactory(preservedPosition), PlacesFindScope.AllProject, placesScopeChangedBus, user, pluginScope, WorkspaceNavigationApiImplFindUsagesClosure2(this, sessionUID)).ref()
  }

  /**
   * Each id in usage.filterResult is looked up in allFilters. An unknown id, or one mapped to a
   * null name, becomes null before the filter step. Collecting into a set merges duplicate ids. A
   * null filterResult gives null usageFilters rather than an empty set.
   */
  internal fun ChangeScope.createUsagePlace(
    sessionUID: UID,
    usage: Usage,
    targets: List<UsagesTargetPresentation>,
    allFilters: Map<Int, String?>,
  ): PlaceEntity = createPlace(
    position = usage.location,
    offsetInLine = usage.lineStartOffset,
    previewLine = usage.linePreview,
    lineNum = usage.line,
    usageFilters = usage.filterResult?.stream()?.mapToObj { usageFilterId ->
      allFilters[usageFilterId]?.let { usageFilterName ->
        withDefaultPart(2, WorkspaceNavigationApiImplCreateUsagePlaceUsageFiltersClosure1x1(sessionUID, usageFilterName))
      }
    }?.filter(WorkspaceNavigationApiImplCreateUsagePlaceUsageFiltersClosure2)?.collect(Collectors.toSet()),
    usageTargets = targets,
    access = usage.access,
  )

  override suspend fun findHyperlinkReferences(sourcePosition: SourcePosition): List<NavigationReference> {
    val preservedPosition = preservedPosition(sourcePosition)
    // Each service is asked in turn. A null answer, or an RpcClientException, means that service
    // adds nothing. Any other exception aborts the whole call.
    return all(NavigationApi).mapNotNull {
      try {
        // preservedPosition() is called again for each service, so every call reads the anchor's
        // current offset.
        it.api.findReference(preservedPosition())
      }
      catch (e: RpcClientException) {
        logger.debug(e, "findReference failed due to RPC exception $e. It wont be retried")
        null
      }
    }
  }


  override suspend fun updateSearchScope(newScope: PlacesFindScope, placeCollection: DurableRef<PlaceCollectionEntity>) {
    // If the collection no longer exists, nothing is emitted. The event is keyed by the
    // collection's uid, so only the matching search reacts.
    placeCollection.derefOrNull()?.let {
      placesScopeChangedBus.emit(SearchScopeChangedEvent(scope = newScope, placesUid = it.deprecatedUid()))
    }
  }

  override suspend fun findSubSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    val preservedPosition = preservedPosition(sourcePosition)
    val user = ownerUserID.deref()
    // An unlimited channel, so producers never suspend while sending targets. consumeAsFlow allows
    // this flow to be collected only once.
    val targetsChannel = Channel<UsagesTargetPresentation>(Channel.UNLIMITED)
    val (subSymbols, hasIndexing) = all(TypeHierarchyApi).mergeFromServices(WorkspaceNavigationApiImplFindSubSymbolsClosure2(preservedPosition, targetsChannel))
    return collectPlaces(IMPLEMENTATION, subSymbols.onCompletion(WorkspaceNavigationApiImplFindSubSymbolsClosure3(targetsChannel)), user, targetsChannel.consumeAsFlow(), hasIndexing, orderPlaces = WorkspaceNavigationApiImplFindSubSymbolsClosure4).ref()
  }

  override suspend fun findSuperSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    val preservedPosition = preservedPosition(sourcePosition)
    val user = ownerUserID.deref()
    val (superSymbols, hasIndexing) = all(TypeHierarchyApi).mergeFromServices(WorkspaceNavigationApiImplFindSuperSymbolsClosure2(preservedPosition))
    return collectPlaces(ANCESTOR, superSymbols, user, emptyFlow(), hasIndexing, orderPlaces = WorkspaceNavigationApiImplFindSuperSymbolsClosure3).ref()
  }

  /**
   * Uses symbols the caller already holds instead of asking any service. The indexing flag and
   * targets take the defaults of collectPlaces.
   */
  override suspend fun findPrecomputedSymbols(sourcePosition: SourcePosition, title: String, symbols: List<SymbolDefinition>, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    val user = ownerUserID.deref()
    return collectPlaces(title, symbols.asFlow(), user, orderPlaces = WorkspaceNavigationApiImplFindPrecomputedSymbolsClosure2).ref()
  }
}

internal val logger by lazy { KLoggers.logger(WorkspaceNavigationApiImpl::class) }

/**
 * The deferred is returned next to the flow. It stays incomplete until the flow is collected and
 * the work reaches it.
 */
internal fun <S: RemoteApi<*>, T> mergeFromServices(
  services: Collection<Service<S>>,
  block: suspend ProducerScope<T>.(S) -> Unit,
): PlacesAndIndexingStatus<T> {
  val hasIndexingService = CompletableDeferred<Boolean>()
  return PlacesAndIndexingStatus(channelFlow {
    // In supervisorScope, one failing child does not cancel its siblings. The call returns only
    // after all children finish.
    supervisorScope(WorkspaceNavigationApiImplMergeFromServicesClosure1x1(services, hasIndexingService, block, this))
    // complete has no effect if the deferred is already done. So false applies only when nothing
    // set a value during the service pass.
    hasIndexingService.complete(false)
  }, hasIndexingService)
}

/**
 * The name is the symbol's presentable text. Without a presentation, it falls back to the
 * location's absolute file path, or to an empty name if no file is found.
 */
internal fun ChangeScope.symbolDefinitionPlace(symbol: SymbolDefinition): PlaceEntity {
  return createPlace(
    location = symbol.location,
    displayName = symbol.presentation?.presentableText ?: defaultSymbolDefinitionPresentation(symbol),
    displayIcon = symbol.presentation?.icon,
    children = emptyList()
  )
}

private fun defaultSymbolDefinitionPresentation(symbol: SymbolDefinition): String {
  return symbol.location.getFileOrDirectory()?.trimFileAddress(relative = false) ?: ""
}

/**
 * For an Address, the same position is returned unchanged each time. For a Document, the work
 * before the returned lambda runs once per request.
 */
internal suspend fun preservedPosition(sourcePosition: SourcePosition): suspend () -> SourcePosition {
  return when (val descriptor = sourcePosition.file) {
    is Address -> suspend { sourcePosition }
    is FileDescriptor.Document -> {
      validate(descriptor)
      // Throws IllegalStateException when the document is not known in the workspace, so the whole
      // request fails.
      val document = byUidOrNull<DocumentEntity>(descriptor.documentId) ?: run {
        error("document ${descriptor.documentId} was not opened on workspace, weird")
      }
      // The anchor is created in its own change transaction before any service runs. It then
      // tracks the offset while the search continues.
      val anchor = change { createAnchor(document, sourcePosition.offset) }
      suspend {
        withEntities(anchor, body = WorkspaceNavigationApiImplPreservedPositionClosure3x1(document, anchor))
      }
    }
  }
}

/**
 * Registers the implementation under workspace services. The contributor scope becomes its
 * pluginScope, which findUsages passes to collectPlacesWithSearchScope.
 */
fun ContributionScope.registerPlacesService() {
  workspaceServices("workspace places api") {
    register(
      remoteApiDescriptor<WorkspaceNavigationApi>(),
      WorkspaceNavigationApiImpl(contributorScope)
    )
  }
}
