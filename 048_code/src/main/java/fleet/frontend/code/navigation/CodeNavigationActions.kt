/*
 * Registers the code navigation actions and implements their handlers. Each handler takes the
 * navigation service from the action context and the target offset, or the primary caret, of the
 * editor. It passes showPlaces a lambda that queries the service at the resulting source position
 * for the current user and dereferences the answer. Find Usages holds typed keys before searching
 * and releases them afterwards unless a list under the line is attached to the result. The click
 * variant of Go to Definition first moves the caret and records a history place, and waits for
 * that edit before querying.
 */
package fleet.frontend.code.navigation

import andel.editor.EditorCommandType
import andel.editor.moveCaretTo

import fleet.api.SourcePosition
import fleet.common.code.navigation.WorkspaceNavigationApi
import fleet.common.places.PlacesFindScope
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.getEditorEntity
import fleet.frontend.editor.asEditor
import fleet.frontend.places.showPlaces
import fleet.frontend.places.PlaceCollectionInterlineEntity
import fleet.common.places.PlaceCollectionEntity
import com.jetbrains.rhizomedb.entities
import elnovia.ui.core.holdKeys
import elnovia.ui.core.releaseKeys
import fleet.frontend.ui.places.PlacesActionId
import fleet.frontend.ui.places.PlacesInteractiveDataKeys
import fleet.frontend.user.currentUser
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.ref
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.client.durable

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.sagaAction
import elnovia.ui.components.editor.targetOffsetOrPrimaryCaret

/**
 * Shared by the keyboard and click variants of Go to Definition, so both show the same label.
 */
private val goToDefinitionPresentation = ActionPresentation("Go to Definition")

/**
 * The two definition actions are plain Action registrations and the rest go through
 * smartModeAction. Find Usages is the only one that does not require the window key. The handlers
 * read the declared requirement keys with !!, so the requirements set is what keeps them from
 * throwing.
 */
fun ContributionScope.navigationActions() {
  actions(
    Action(
      id = CodeNavigationActionId.GoToDefinition.id,
      submit = sagaAction(::performGotoDefinition),
      presentation = goToDefinitionPresentation,
      requirements = setOf(FleetDataKeys.window, PlacesDataKeys.placesServiceEntityKey),
      triggers = setOf(CommonTrigger.GoToDefinition)),

    Action(
      id = CodeNavigationActionId.GoToDefinitionWithClick.id,
      submit = sagaAction(::performGotoDefinitionWithClick),
      presentation = goToDefinitionPresentation,
      requirements = setOf(FleetDataKeys.window, PlacesDataKeys.placesServiceEntityKey),
      triggers = setOf(CommonTrigger.FollowHyperLink)),

    smartModeAction(
      identifier = CodeNavigationActionId.GoToTypeDefinition.id,
      perform = sagaAction(::performGotoTypeDefinition),
      defaultPresentation = ActionPresentation("Go to Type Definition"),
      requirements = setOf(FleetDataKeys.window, PlacesDataKeys.placesServiceEntityKey),
      aliases = setOf(CommonTrigger.GoToTypeDefinition)),

    smartModeAction(
      identifier = CodeNavigationActionId.FindUsages.id,
      // the keys typed right after it (Enter) wait for the list under the line, drawn once the language server answers,
      // which takes them (placesInterlineView); until then they went into the text
      perform = { scope, context -> holdKeys(); sagaAction(::performFindUsages)(scope, context) },
      defaultPresentation = ActionPresentation("Find Usages"),
      requirements = setOf(PlacesDataKeys.placesServiceEntityKey),
      aliases = setOf(CommonTrigger.FindUsages)),

    smartModeAction(
      identifier = CodeNavigationActionId.GoToSuper.id,
      perform = sagaAction(::performGotoSuper),
      defaultPresentation = ActionPresentation("Go to Super"),
      presenter = { actionContext, presentation -> presentation.copy(enabled = presentation.enabled && actionContext.getPlacesApi() != null) },
      requirements = setOf(FleetDataKeys.window, PlacesDataKeys.placesServiceEntityKey),
      aliases = setOf(CommonTrigger.GoToSuper)),

    smartModeAction(
      identifier = CodeNavigationActionId.GoToImplementations.id,
      perform = sagaAction(::performGotoImplementations),
      defaultPresentation = ActionPresentation("Go to Implementations"),
      presenter = { actionContext, presentation -> presentation.copy(enabled = presentation.enabled && actionContext.getPlacesApi() != null) },
      requirements = setOf(FleetDataKeys.window, PlacesDataKeys.placesServiceEntityKey),
      aliases = setOf(CommonTrigger.GoToImplementations)),

    smartModeAction(
      identifier = PlacesActionId.changeSearchScope,
      perform = sagaAction(::performChangeSearchScope),
      defaultPresentation = ActionPresentation("Change Search Scope"),
      requirements = setOf(FleetDataKeys.window, PlacesInteractiveDataKeys.desiredSearchScope, PlacesInteractiveDataKeys.placesEntity))
  )
}

/**
 * The unchecked cast assumes the key always holds a Service of WorkspaceNavigationApi. An absent
 * key gives null.
 */
private fun ActionContext.getPlacesService(): Service<WorkspaceNavigationApi>? {
  @Suppress("UNCHECKED_CAST")
  return get(PlacesDataKeys.placesServiceEntityKey) as Service<WorkspaceNavigationApi>?
}

/**
 * Null when the service key is absent. The Go to Super and Go to Implementations presenters use
 * this null to disable the action.
 */
private fun ActionContext.getPlacesApi(): WorkspaceNavigationApi? {
  val service = getPlacesService()
  return service?.api
}

private fun ActionContext.getSelectedSearchScope(): PlacesFindScope? {
  return get(PlacesInteractiveDataKeys.desiredSearchScope)
}

/**
 * Takes the WorkspaceNavigationApi service from the topology rather than the context, and single()
 * throws unless exactly one exists. The two !! reads match the desiredSearchScope and placesEntity
 * keys declared as requirements. The scope update is sent inside durable.
 */
private suspend fun performChangeSearchScope(actionContext: ActionContext) {
  val placesApi = all(WorkspaceNavigationApi).single()
  val searchScopesEntity = actionContext[PlacesInteractiveDataKeys.placesEntity]!!
  val selectedSearchScope = actionContext.getSelectedSearchScope()!!
  durable { placesApi.api.updateSearchScope(selectedSearchScope, searchScopesEntity.ref()) }
}

/**
 * Queries super symbols at the position. The code vision id is forwarded and may be null when the
 * context lacks it.
 */
private suspend fun performGotoSuper(actionContext: ActionContext) {
  val placesApi = actionContext.getPlacesApi()!!
  val editorEntity = actionContext.getEditorEntity()!!
  showPlaces(editorEntity, actionContext.targetOffsetOrPrimaryCaret(editorEntity.asEditor(false)), actionContext.get(CodeNavigationDataKeys.codeVisionIdKey)) { documentLocation: SourcePosition ->
    placesApi.findSuperSymbols(documentLocation, currentUser().ref()).deref()
  }
}


/**
 * Same flow as Go to Super, but queries sub symbols, so the places shown are implementations
 * rather than parents.
 */
private suspend fun performGotoImplementations(actionContext: ActionContext) {
  val placesApi = actionContext.getPlacesApi()!!
  val editorEntity = actionContext.getEditorEntity()!!
  showPlaces(editorEntity, actionContext.targetOffsetOrPrimaryCaret(editorEntity.asEditor(false)), actionContext.get(CodeNavigationDataKeys.codeVisionIdKey)) { documentLocation: SourcePosition ->
    placesApi.findSubSymbols(documentLocation, currentUser().ref()).deref()
  }
}

/**
 * Public entry point for symbols that are already known. The service receives the title and the
 * list instead of searching, and the results are still shown through showPlaces like the other
 * actions.
 */
suspend fun performGotoPrecomputedSymbols(actionContext: ActionContext, title: String, symbols: List<SymbolDefinition>) {
  val placesApi = actionContext.getPlacesApi()!!
  val editorEntity = actionContext.getEditorEntity()!!
  showPlaces(editorEntity, actionContext.targetOffsetOrPrimaryCaret(editorEntity.asEditor(false)), actionContext.get(CodeNavigationDataKeys.codeVisionIdKey)) { documentLocation: SourcePosition ->
    placesApi.findPrecomputedSymbols(documentLocation, title, symbols, currentUser().ref()).deref()
  }
}

private suspend fun performFindUsages(
  actionContext: ActionContext
) {
  val placesApi = actionContext.getPlacesApi()!!
  val editorEntity = actionContext.getEditorEntity()!!
  // Set from inside the lambda so the finally block can see what the search produced. It stays
  // null if the lambda never runs or throws before assignment.
  var usages: PlaceCollectionEntity? = null
  try {
    // The extra true argument is passed only by this action.
    showPlaces(editorEntity, actionContext.targetOffsetOrPrimaryCaret(editorEntity.asEditor(false)), actionContext.get(CodeNavigationDataKeys.codeVisionIdKey), true) { documentLocation: SourcePosition ->
      placesApi.findUsages(documentLocation, currentUser().ref()).deref().also { usages = it }
    }
  } finally {
    // a search that ends with no list under the line (one usage opened, none found, an error) lets the keys held go on
    if (usages?.let { entities(PlaceCollectionInterlineEntity.placeCollectionAttr, it).isEmpty() } != false) releaseKeys()
  }
}

/**
 * The keyboard variant. It passes no code vision id, unlike Go to Super, Go to Implementations and
 * Find Usages.
 */
private suspend fun performGotoDefinition(
  actionContext: ActionContext,
) {
  val placesService = actionContext.getPlacesApi()!!
  val editorEntity = actionContext.getEditorEntity()!!
  val offset = actionContext.targetOffsetOrPrimaryCaret(editorEntity.asEditor(false))
  showPlaces(editorEntity, offset) { documentLocation: SourcePosition ->
    placesService.findDefinition(documentLocation, currentUser().ref()).deref()
  }
}

/**
 * Reads the editor model with !!. It is not among the declared requirements, so this throws if the
 * click context lacks it.
 */
private suspend fun performGotoDefinitionWithClick(actionContext: ActionContext) {
  val placesService = actionContext.getPlacesApi()!!
  val editorEntity = actionContext.getEditorEntity()!!
  val editorModel = actionContext[CommonDataKeys.editorModel]!!
  val offset = actionContext.targetOffsetOrPrimaryCaret(editorEntity.asEditor(false))
  // Move to the clicked offset as a navigation command and remember it in the history before navigating
  editorModel.mutate {
    command(EditorCommandType.NAVIGATION) {
      this@mutate.moveCaretTo(offset)
    }
    // Recorded inside the same mutate as the caret move, so the history place is the clicked
    // offset.
    addHistoryPlace()
  }.join()
  // Queries at the same offset the caret was just moved to.
  showPlaces(editorEntity, offset) { documentLocation: SourcePosition ->
    placesService.findDefinition(documentLocation, currentUser().ref()).deref()
  }
}



/**
 * Identical to the keyboard Go to Definition except that it calls findTypeDefinition, so it lands
 * on the declaration of the type rather than the symbol.
 */
private suspend fun performGotoTypeDefinition(actionContext: ActionContext) {
  val placesService = actionContext.getPlacesApi()!!
  val editorEntity = actionContext.getEditorEntity()!!
  val offset = actionContext.targetOffsetOrPrimaryCaret(editorEntity.asEditor(false))
  showPlaces(editorEntity, offset) { documentLocation: SourcePosition ->
    placesService.findTypeDefinition(documentLocation, currentUser().ref()).deref()
  }
}
