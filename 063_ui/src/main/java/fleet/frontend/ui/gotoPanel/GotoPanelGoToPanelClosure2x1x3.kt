/*
 * Builds the go-to panel's root column inside an Elnovia context. It reads a size cell stored for
 * the last focused window, updates the horizontal-preview flag based on whether the stored width
 * reaches 1000 dp, and remembers a focus requester and an empty action-collector reference.
 * History actions are then laid over the root modifier. Every captured value, together with the
 * locally derived ones, is handed to the child closure that renders the column's contents.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.testData
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.ui.db.durableState
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.components.TextInputData

/**
 * Content of the go-to panel, run inside a Elnovia context; the constructor arguments are captured
 * so each recomposition sees the panel's current state.
 */
internal class GotoPanelGoToPanelClosure2x1x3(
  private val currentProvider: GotoProvider<Any>,
  private val query: String,
  private val activeScope: GotoProviderFactory<*>,
  private val gotoPanel: GotoPanel,
  private val textInputState: StateCell<TextInputData>,
  private val results: Cell<Any?>,
  private val baseProviders: List<GotoProviderFactory<*>>,
  private val pluginScope: PluginScope,
  private val searching: StateCell<Boolean>,
  private val optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
  private val pagesState: StateCell<Int>,
  private val minWidth: Dp,
  private val minHeight: Dp,
  private val resultsWidth: Dp,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // Each call that uses the context is wrapped in its own enterScope/exitScope pair with a
    // distinct id, so moving or removing a call means moving or removing its pair too.
    Runtime.enterScope(context, 711)
    // The cell is durable state keyed by the last focused window and "go-to-panel"; the closure
    // gets resultsWidth to build the cell's value.
    val panelSizeCell = context.durableState(lastFocusedWindow(), "go-to-panel", GotoPanelGoToPanelSizeCellClosure2x1x3x1(resultsWidth))
    Runtime.exitScope(context)
    val width = context.read(panelSizeCell).width
    // A null width counts as not exceeding, so 1200.dp gives true while 800.dp or null give false.
    val exceedsMaxWidth = width != null && width >= 1000.dp
    Runtime.enterScope(context, 712)
    val isPreviewHorizontal = context.isGotoPreviewHorizontal()
    Runtime.exitScope(context)
    // The update function is built from exceedsMaxWidth, so the flag is recomputed from the width
    // on every run of this method.
    isPreviewHorizontal.update(GotoPanelGoToPanelClosure2x1x3x1(exceedsMaxWidth))
    val exportType = currentProvider.canExportResults(query)
    Runtime.enterScope(context, 713)
    // Remembered, so the same requester survives recomposition and the defaultFocusOnEnter
    // modifier below always targets it.
    val defaultFocusRequester = context.remember { FocusRequester() }
    Runtime.exitScope(context)
    Runtime.enterScope(context, 714)
    val actionContextCollectorRef = context.remember { AtomicRef<ActionContextCollector?>(null) }
    Runtime.exitScope(context)
    // This scope stays open across the history calls and the Column until the exitScope at the end
    // of the method.
    Runtime.enterScope(context, 751)
    val rootModifier = Modifier
      .testData(GotoPanelTestKeys.activeScope, activeScope)
      .defaultFocusOnEnter(defaultFocusRequester)
      .topDialog()
      .testData(GotoPanelTestKeys.appeared, Unit)
      .gotoProviderActions()
    Runtime.enterScope(context, 715)
    val historyActions = context.createGotoPanelHistoryActions(gotoPanel, textInputState, activeScope)
    Runtime.exitScope(context)
    Runtime.enterScope(context, 716)
    context.setupGotoPanelHistory(gotoPanel, textInputState, activeScope)
    Runtime.exitScope(context)
    // The history actions override the context actions of the whole chain built above, including
    // gotoProviderActions.
    val finalModifier = rootModifier.overrideContextActions(historyActions)
    val centerHorizontally = Alignment.CenterHorizontally
    // The same seventeen values go both into the array given to Runtime.closure and into the
    // content closure's constructor, in the same order; keep both lists in step when adding or
    // removing a capture.
    context.Column(
      finalModifier,
      horizontalAlignment = centerHorizontally,
      content = Runtime.closure(
        arrayOf<Any?>(
          gotoPanel, activeScope, currentProvider, results, baseProviders, pluginScope, exportType,
          actionContextCollectorRef, searching, optionsState, pagesState, query, textInputState,
          defaultFocusRequester, minWidth, minHeight, panelSizeCell,
        ),
        GotoPanelGoToPanelClosure2x1x3x2(
          gotoPanel, activeScope, currentProvider, results, baseProviders, pluginScope, exportType,
          actionContextCollectorRef, searching, optionsState, pagesState, query, textInputState,
          defaultFocusRequester, minWidth, minHeight, panelSizeCell,
        ),
      ),
    )
    Runtime.exitScope(context)
  }
}
