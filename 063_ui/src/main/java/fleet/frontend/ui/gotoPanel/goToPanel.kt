package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.flowCellRestart
import fleet.frontend.LocalPluginScope
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.scope
import elnovia.sideEffect
import elnovia.state
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.ui.withModifier

/**
 * The goto panel dialog: the actions that switch between the base providers, then, for the
 * active scope, its provider, search options, query and results, and the panel content.
 */
@Composable
fun ElnoviaContext.goToPanel(gotoPanel: GotoPanel) {
  val pluginScope = LocalPluginScope.current
  val searching = state(GotoPanelGoToPanelSearchingClosure)
  val textInputState = state(GotoPanelGoToPanelTextInputStateClosure)
  val activeScope = gotoPanel.activeScope()
  val base = gotoPanel.baseScope()
  val baseProviders = gotoPanelBaseProviders()
  val query = read(textInputState).content
  // A new scope or query starts again from the first page of results.
  val pagesState = scope(listOf(activeScope, query)) { state(GotoPanelGoToPanelPagesStateClosure1x1) }
  // Switching tabs only makes sense when the panel was opened on one of them.
  val tabActions = if (base in baseProviders) {
    listOf(
      buildAction(GotoActionIds.NextTab.id, "Next Tab") {
        shortcut(CommonTrigger.NextTab)
        callback(GotoPanelGoToPanelClosure1x1x1(pluginScope, baseProviders, base, gotoPanel))
      },
      buildAction(GotoActionIds.PrevTab.id, "Previous Tab") {
        shortcut(CommonTrigger.PrevTab)
        callback(GotoPanelGoToPanelClosure1x2x1(pluginScope, baseProviders, base, gotoPanel))
      },
    )
  }
  else {
    emptyList()
  }
  withModifier(Modifier.overrideContextActions(tabActions)) {
    scope(activeScope) {
      val actionContext = gotoPanel.actionContext ?: ActionContext()
      @Suppress("UNCHECKED_CAST")
      val createdProvider = GotoPanelGoToPanelCurrentProviderClosure2x1x1(activeScope, actionContext)(this) as GotoProvider<Any>
      // the provider made when the scope is entered stays its provider, so that its query and results are not started over
      val currentProvider = remember { createdProvider }
      val optionsState = currentProvider.options.associateWith { option ->
        scope(option) { state(GotoPanelGoToPanelOptionsStateClosure2x1x1x1x1(option)) }
      }
      val options = optionsState.mapValues { (_, cell) -> read(cell) }
      val pages = read(pagesState)
      val results = flowCellRestart(
        currentProvider, query, options, pages, *with(currentProvider) { dependencies() },
        onCompletion = GotoPanelGoToPanelResultsClosure2x1x1(searching),
        body = GotoPanelGoToPanelResultsClosure2x1x2(searching, currentProvider, query, options, pages),
      )
      // A reused query is carried over from the provider shown before; otherwise the provider's own
      // initial query is shown.
      val initialQuery = gotoPanel.currentQuery?.takeIf { activeScope.reuseQueryFromOtherProviders && it.isNotEmpty() }
                         ?: currentProvider.initialQuery
      sideEffect(currentProvider, body = GotoPanelGoToPanelClosure2x1x1(textInputState, initialQuery, currentProvider))
      sideEffect(query) {
        pluginScope.changeAsync(GotoPanelGoToPanelClosure2x1x2(gotoPanel, activeScope, query))
      }
      GotoPanelGoToPanelClosure2x1x3(
        currentProvider, query, activeScope, gotoPanel, textInputState, results, baseProviders, pluginScope, searching,
        optionsState, pagesState, gotoPanelMinWidth, gotoPanelMinHeight, gotoPanelResultsWidth,
      )(this)
    }
  }
}

private val gotoPanelMinWidth = 400.dp
private val gotoPanelMinHeight = 120.dp
private val gotoPanelResultsWidth = 640.dp
