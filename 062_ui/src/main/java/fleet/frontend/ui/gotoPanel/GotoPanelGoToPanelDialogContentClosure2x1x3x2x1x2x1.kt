/*
 * Renders the body of a goto panel dialog as a composable object that holds all of the panel's
 * state it needs. The body is a header, a boundary tied to the searching cell, and then either a
 * search field or a focusable box for the results. The header is either a simplified header or a
 * padded tab strip of base providers. The class must be invoked with a ColumnScope that is also an
 * ElnoviaContext, and it passes its held cells and provider on to further closure classes. The
 * companion's invokeResultSection reads the results cell inside the active scope. While a result
 * exists it publishes an ActionContextCollector through the shared AtomicRef, and it clears the
 * ref otherwise.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.testData
import fleet.frontend.ui.db.dbCell
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.scope
import elnovia.ui.withModifier
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.tabs.Tab
import elnovia.ui.core.boundary
import elnovia.ui.core.focusNode

/**
 * Holds the dialog's inputs so the Compose lambda can be a named class. query is a plain String
 * snapshot, while searching, pagesState, textInputState and the option cells are StateCells shared
 * with the nested closures.
 */
internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1(
  private val gotoPanel: GotoPanel,
  private val activeScope: GotoProviderFactory<*>,
  private val currentProvider: GotoProvider<Any?>,
  private val results: Cell<Any?>,
  private val baseProviders: List<GotoProviderFactory<*>>,
  private val pluginScope: PluginScope,
  private val exportType: GotoProvider.ExportType,
  private val actionContextCollectorRef: AtomicRef<ActionContextCollector?>,
  private val searching: StateCell<Boolean>,
  private val textInputState: StateCell<TextInputData>,
  private val optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
  private val defaultFocusRequester: FocusRequester,
  private val pagesState: StateCell<Int>,
  private val query: String,
) : @Composable (ColumnScope) -> Unit {
    override fun invoke(p1: ColumnScope) {
        // The cast assumes the ColumnScope passed in is also a ElnoviaContext; any other receiver
        // throws ClassCastException.
        val reactiveScope = (p1 as ElnoviaContext)
        // The simplified header only receives the current provider and the results cell, so the
        // tab strip and the active base provider cell are never created in this branch.
        if (gotoPanel.requiresSimplifiedHeader()) {
            reactiveScope.simplifiedHeader(activeScope,
                                           GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x1(currentProvider, results))
        } else {
            // The cell is built from two closures over gotoPanel, and the cast to StateCell of a
            // nullable factory is unchecked, so a mismatched element type would only fail where
            // its value is used.
            val activeBaseProviderState = reactiveScope.dbCell(
              GotoPanelGoToPanelDialogContentActiveBaseProviderStateClosure2x1x3x2x1x2x1x1(gotoPanel),
              GotoPanelGoToPanelDialogContentActiveBaseProviderStateClosure2x1x3x2x1x2x1x2(gotoPanel)
            ) as StateCell<GotoProviderFactory<*>?>
            // One Tab is built per base provider in list order, so an empty baseProviders list
            // gives an empty tab strip.
            val tabs = baseProviders.map { scope ->
                Tab(scope,
                    GotoPanelGoToPanelDialogContentTabsClosure2x1x3x2x1x2x1x1x1(scope),
                    GotoPanelGoToPanelDialogContentTabsClosure2x1x3x2x1x2x1x1x2)
            }
            // The 6.dp start padding applies only to the tab header, not to the search field or
            // the results below.
            reactiveScope.withModifier(modifier = Modifier.padding(start = 6.dp),
                                       GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x2(tabs,
                                                                                             activeBaseProviderState,
                                                                                             currentProvider,
                                                                                             results,
                                                                                             pluginScope,
                                                                                             exportType,
                                                                                             actionContextCollectorRef))
        }

        // The boundary runs after whichever header branch was taken and before the body, and
        // receives only the searching cell.
        reactiveScope.boundary(GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x3(searching))
        // showQuery decides which node gets defaultFocusRequester: the search field when true,
        // otherwise the results box, so only one of the two holds it in a given composition.
        if (currentProvider.showQuery) {
            (reactiveScope).SearchField(scopes = gotoPanel.scopes,
                                        provider = currentProvider,
                                        textInputState = textInputState,
                                        optionsState = optionsState,
                                        modifier = Modifier.focusRequester(defaultFocusRequester),
                                        GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x4(gotoPanel,
                                                                                              activeScope,
                                                                                              results,
                                                                                              actionContextCollectorRef,
                                                                                              exportType,
                                                                                              currentProvider,
                                                                                              optionsState,
                                                                                              searching,
                                                                                              pagesState,
                                                                                              query))
        } else {
            // The focus state is remembered at this composition position and starts as null until
            // the first focus change is reported.
            val resultFocusState = reactiveScope.remember { mutableStateOf<FocusState?>(null) }
            // focusRequester and onFocusChanged come before focusTarget in the chain, so both
            // attach to that focus target rather than to a node inside the content.
            reactiveScope.Box(
              modifier = Modifier.focusRequester(defaultFocusRequester)
                .onFocusChanged(GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x5(resultFocusState))
                .focusTarget(),
              content = GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x6(defaultFocusRequester,
                                                                              resultFocusState,
                                                                              activeScope,
                                                                              results,
                                                                              actionContextCollectorRef,
                                                                              exportType,
                                                                              currentProvider,
                                                                              optionsState,
                                                                              searching,
                                                                              pagesState,
                                                                              query)
            )
        }
    }

    /**
     * Binds a FocusTargetScope and a non-null result so the provider's result rendering can run as
     * a plain composable on an ElnoviaContext.
     */
    private class ResultSectionContent(
        private val currentProvider: GotoProvider<Any?>,
        private val scope: FocusTargetScope,
        private val result: Any,
        private val optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
        private val searching: StateCell<Boolean>,
        private val pagesState: StateCell<Int>,
    ) : @Composable (ElnoviaContext) -> Unit {
        override fun invoke(p1: ElnoviaContext) {
            // resultContent is a member extension of the provider on FocusTargetScope, so it can
            // only be called with the provider brought into scope as the dispatch receiver.
            with(currentProvider) {
                scope.resultContent(result,
                                    optionsState,
                                    GotoPanelGoToPanelDialogContentResultSectionClosure2x1x3x2x1x2x1x1x3x1x1(searching,
                                                                                                          pagesState))
            }
        }
    }

    companion object {
        @Composable
        internal fun FocusTargetScope.invokeResultSection(
            activeScope: GotoProviderFactory<*>,
            results: Cell<Any?>,
            actionContextCollectorRef: AtomicRef<ActionContextCollector?>,
            exportType: GotoProvider.ExportType,
            currentProvider: GotoProvider<Any?>,
            optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
            searching: StateCell<Boolean>,
            pagesState: StateCell<Int>,
            query: String,
        ) {
            // results is read inside a scope keyed by activeScope, so this section reads within
            // the context of the active provider factory.
            scope(activeScope) {
                val result = read(results)
                if (result != null) {
                    // remember keeps one collector across recompositions at this position, and the
                    // ref is set on every composition that has a result, so readers of the ref
                    // always get the collector attached to the live modifier.
                    val actionContextCollector = remember { ActionContextCollector() }
                    actionContextCollectorRef.set(actionContextCollector)
                    // Modifiers are applied in order: the collector first, then two test data
                    // entries, then the optional export action, then the optional preview toggle
                    // action.
                    withModifier(Modifier.actionContextCollector(actionContextCollector)
                                   .testData(GotoPanelTestKeys.resultsFocusRef, focusNode)
                                   .testData(GotoPanelTestKeys.result, result)
                                   .let { mod ->
                                       if (exportType == GotoProvider.ExportType.YES) {
                                           // Only ExportType.YES adds the export action; any other
                                           // value passes the modifier through unchanged.
                                           mod.contextActions(exportToTabAction(currentProvider, result))
                                       } else {
                                           mod
                                       }
                                   }
                                   .let { mod ->
                                       if (currentProvider.showTogglePreview) {
                                           mod.contextActions(togglePreviewAction())
                                       } else {
                                           mod
                                       }
                                   },
                                 ResultSectionContent(currentProvider, this, result, optionsState, searching, pagesState))
                } else {
                    // Clearing the ref when there is no result keeps a collector from an earlier
                    // result from outliving it.
                    actionContextCollectorRef.set(null)
                    // When results is null and the query is empty, nothing is drawn; a non-empty
                    // query shows the hint, for example while the first results for a typed query
                    // are still missing.
                    if (query.isNotEmpty()) {
                        gotoPanelHintLabel("Searching…")
                    }
                }
            }
        }

        // Accessors for the remembered focus state of the result section.
        internal fun readFocusState(resultFocusState: MutableState<FocusState?>) = resultFocusState.value

        /**
         * Replaces the remembered focus state with the given value, which may be null.
         */
        internal fun writeFocusState(resultFocusState: MutableState<FocusState?>, resultFocusState1: FocusState?) {
            resultFocusState.value = resultFocusState1
        }
    }
}
