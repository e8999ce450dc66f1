/*
 * Drives workspace symbol search for the goto panel and registers it as a contribution.
 * getWorkspaceSymbolsFlow asks every FindSymbolApi service for matches, batches each service's
 * stream, folds it into growing snapshots and combines all services into one list per update.
 * getWorkspaceSymbols waits for the final list, while symbolList shows a capped GotoSymbolResult
 * and symbolListCell draws each row. gotoSymbol registers the two provider factories and the
 * actions that open the panel.
 */
package fleet.frontend.code.symbols

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.common.topology.all
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.actions.actions
import fleet.frontend.icons.IconKeys
import fleet.frontend.icons.icon
import fleet.frontend.ui.gotoPanel.BaseProviderIDs
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.InnerListWithPreview
import fleet.frontend.ui.gotoPanel.gotoPanelHintLabel
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import fleet.frontend.ui.gotoPanel.gotoPanelSmartModeHint
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.symbols.FindSymbolApi
import fleet.util.async.chunkedByTimeout
import fleet.util.logging.KLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.model.Action
import elnovia.model.FleetActionIds
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListModel

// True when more symbols were found than the result may show.
internal val GotoSymbolResult.hasMore: Boolean
  get() = found.size > limit

/**
 * Created lazily on first access rather than when the file loads.
 */
internal val logger: KLogger by lazy(GotoSymbolLoggerClosure2)

/**
 * Renders in one of three states: nothing for a blank query, a smart mode hint, or the symbol
 * list, which falls back to a "none found" label.
 */
@OptOutFromScopes
@Composable
internal fun FocusTargetScope.symbolList(
  result: GotoSymbolResult,
  onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
) {
  // A query of only spaces counts as blank, so the panel stays empty with no hint.
  if (result.query.isBlank()) {
    return
  }
  Column(modifier = Modifier.fillMaxWidth(), isolated = true) {
    val smartModelState = smartModeState()
    // While smart mode can still be turned on, the hint replaces the list even if symbols were
    // found.
    if (canSmartModeBeTurnedOn(smartModelState)) {
      gotoPanelSmartModeHint(smartModelState, "to search symbols")
    }
    else {
      val resultList = mutableListOf<SymbolItem>()
      // Caps the rows at the limit: with 70 found and a limit of 50, 50 rows show and hasMore is
      // true.
      val found = result.found.take(result.limit)
      if (found.isNotEmpty()) {
        resultList.addAll(found)
      }
      val matcher = result.matcher
      if (found.isEmpty()) {
        gotoPanelHintLabel("No workspace symbols found")
      }
      else {
        this@symbolList.InnerListWithPreview(result.query,
                                             found,
                                             GotoSymbolSymbolListClosure1x1,
                                             GotoSymbolSymbolListClosure1x2(matcher),
                                             onRenderLastItem = GotoSymbolSymbolListClosure1x3(result, onRenderLastItem),
                                             onSelect = GotoSymbolSymbolListClosure1x4(result))
      }
    }
  }
}

suspend fun getWorkspaceSymbols(
  query: String,
  primeSymbolsOnly: Boolean,
  includeNonProjectSymbols: Boolean,
  limit: Int
): List<SymbolItem> {
  // last() waits for the whole flow to finish and throws NoSuchElementException if it emitted
  // nothing, which becomes an empty list here.
  return try {
    getWorkspaceSymbolsFlow(
      query = query,
      primeSymbolsOnly = primeSymbolsOnly,
      includeNonProjectSymbols = includeNonProjectSymbols,
      limit = limit,
    )
      .last()
  }
  catch (e: NoSuchElementException) {
    emptyList()
  }
}

/**
 * Emits a list each time any service's snapshot changes, so callers see results grow rather than
 * one final answer.
 */
internal fun getWorkspaceSymbolsFlow(
  query: String,
  primeSymbolsOnly: Boolean,
  includeNonProjectSymbols: Boolean,
  limit: Int
): Flow<List<SymbolItem>> = flow {
  val snapshotsPerService = all(FindSymbolApi).map { service ->
    val api = service.api
    // Groups the service's deltas by a timeout of 150, so downstream snapshots change per batch
    // instead of per item.
    val chunkedDeltas = GotoSymbolGetWorkspaceSymbolsFlowInvokeSuspendLambdaInlinedMapClosure1x2x1(
      api.findSymbols(query, primeSymbolsOnly = primeSymbolsOnly, includeNonProjectSymbols = includeNonProjectSymbols, limit).chunkedByTimeout(150))
    // scan emits its initial empty SnapshotBuilder before any batch, so each service has a value
    // before its first results arrive.
    GotoSymbolGetWorkspaceSymbolsFlowInvokeSuspendLambdaInlinedMapClosure1x2x2(
      chunkedDeltas.scan(SnapshotBuilder(), GotoSymbolGetWorkspaceSymbolsFlowSnapshotsPerServiceClosure1x1x1()))
      .catch(GotoSymbolGetWorkspaceSymbolsFlowSnapshotsPerServiceClosure1x1x3(service))
      .onStart(GotoSymbolGetWorkspaceSymbolsFlowSnapshotsPerServiceClosure1x1x4())
  }
  // With no services, a single empty list is emitted so collectors such as last() still receive a
  // value.
  if (snapshotsPerService.isEmpty()) {
    emit(emptyList())
  }
  else {
    // Combines the latest snapshot of every service into one result list
    val compiledResultVersions = GotoSymbolGetWorkspaceSymbolsFlowInvokeSuspendInlinedCombineClosure1x1(
      snapshotsPerService.toList().toTypedArray())
    emitAll(compiledResultVersions)
  }
}

/**
 * Lays out one row: icon, text before the name, the name with matched characters highlighted, text
 * after it, then a dimmed container path and file name.
 */
@Composable
fun ElnoviaContext.symbolListCell(
  symbolItem: SymbolItem,
  opts: ListItemOpts,
  matcher: GotoMatcher
) {
  gotoPanelListCell(opts) { colors ->
    Icon(icon(symbolItem.icon) ?: IconKeys.FileTypes.text)
    Spacer(Modifier.width(4.dp))
    // Splits around the first occurrence of the name: "fun foo(x)" with name "foo" gives "fun "
    // and "(x)". If the name is absent, the whole text becomes preText and postText is null.
    val presentableTextSubstrings = symbolItem.presentableText?.split(symbolItem.name, limit = 2)
    val preText = presentableTextSubstrings?.get(0)
    val postText = presentableTextSubstrings?.getOrNull(1)
    if (!preText.isNullOrEmpty()) {
      UiText(text = preText)
    }
    UiText(text = buildStringWithMatcher(symbolItem.name,
                                         matcher = matcher.toMatcher(),
                                         textColor = colors.text), style = TextStyleKeys.default, trim = Trim.Middle)
    if (!postText.isNullOrEmpty()) {
      UiText(text = postText)
    }
    val dimmed = colors.secondaryText
    symbolItem.containerName?.apply {
      // Drops the file name and trailing separators from the container: "src/a/Main.kt" with file
      // name "Main.kt" becomes "src/a".
      val prefix = this.removeSuffix(symbolItem.fileName.orEmpty()).trimEnd('/', '\\')
      UiText(text = " $prefix", color = dimmed, style = TextStyleKeys.default, trim = Trim.Middle,
             modifier = Modifier.weight(1.0f))
    } ?: run {
      Spacer(Modifier.weight(1.0f))
    }
    Spacer(Modifier.width(4.dp))
    symbolItem.fileName?.apply {
      UiText(text = this, color = dimmed)
    }
  }
}

/**
 * Opens the goto panel with both the everywhere provider and the symbol provider.
 */
private val showGotoSymbolPanelAction: Action =
  showGotoProviderAction(actionId = FleetActionIds.ShowGotoSymbolPanel.id,
                         title = "Go to Symbol…",
                         providerIds = listOf(BaseProviderIDs.gotoEverywhere, BaseProviderIDs.gotoSymbol),
                         tags = listOf(SUPERVISOR_TAG))

/**
 * Registers both provider factories under their IDs, together with the actions that open their
 * panels.
 */
fun ContributionScope.gotoSymbol() {
  run {
    gotoProviderFactory(factoryId = BaseProviderIDs.gotoEverywhere, factory = GotoEverywhereProvider)
    gotoProviderFactory(factoryId = BaseProviderIDs.gotoSymbol, factory = SymbolsGotoProvider)
    actions(showGotoEverywherePanelAction, showGotoSymbolPanelAction)
  }
}
