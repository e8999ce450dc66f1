/*
 * Renders the goto panel's dialog body inside a resizable container, as a function object that
 * takes the column scope it is invoked in. The constructor captures the panel, provider, results,
 * search, option, paging and text input state, and passes it on unchanged to the content closure.
 * invoke builds the dialog content once, then picks one of two Resizable setups depending on
 * whether the current provider is resizable vertically. Both setups get the same minimum width and
 * height bounds.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Edge
import fleet.compose.theme.testData
import fleet.compose.theme.layout.GrowAxis
import fleet.compose.theme.layout.ProposedSize
import fleet.compose.theme.layout.Resizable
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import fleet.util.enumSetOf
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens
import elnovia.model.components.TextInputData
import elnovia.ui.withModifier

/**
 * Implements (ColumnScope) -> Unit, so an instance can be handed to any caller that expects column
 * content; every field is fixed at construction.
 */
internal class GotoPanelGoToPanelClosure2x1x3x2(
  private val gotoPanel: GotoPanel,
  private val activeScope: GotoProviderFactory<*>,
  private val currentProvider: GotoProvider<Any>,
  private val results: Cell<Any>,
  private val baseProviders: List<GotoProviderFactory<*>>,
  private val pluginScope: PluginScope,
  private val exportType: GotoProvider.ExportType,
  private val actionContextCollectorRef: AtomicRef<ActionContextCollector>,
  private val searching: StateCell<Boolean>,
  private val optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
  private val pagesState: StateCell<Int>,
  private val query: String,
  private val textInputState: StateCell<TextInputData>,
  private val defaultFocusRequester: FocusRequester,
  private val minWidth: Dp,
  private val minHeight: Dp,
  private val sizeCell: StateCell<ProposedSize>,
) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    // The cast assumes the column scope passed in is always a ElnoviaContext. Any other ColumnScope
    // fails here with a ClassCastException before anything is drawn.
    val context = column as ElnoviaContext
    // The dialog content is only defined here and not run; each branch below wraps it in its own
    // closure and hands it to Resizable, so the same content is shown either way. A remembered
    // state holds the content's layout coordinates, filled in by the onGloballyPositioned closure
    // and exposed under a test key.
    val dialogContent: ElnoviaContext.() -> Unit = {
      val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
      withModifier(
        Modifier.onGloballyPositioned(GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x1(coordinates))
          .testData(GotoPanelTestKeys.layoutCoordinates, coordinates)
      ) {
        // Takes the full available width, with fillMinWidth set, and hands all the captured panel
        // state to the closure that draws the rows.
        Column(modifier = Modifier.fillMaxWidth(), fillMinWidth = true,
               content = GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1(
                 gotoPanel,
                 activeScope,
                 currentProvider,
                 results,
                 baseProviders,
                 pluginScope,
                 exportType,
                 actionContextCollectorRef,
                 searching,
                 textInputState,
                 optionsState,
                 defaultFocusRequester,
                 pagesState,
                 query,
               ))
      }
    }
    // Providers that are not resizable vertically get a panel that only grows sideways; the others
    // may also be dragged at the bottom edge.
    if (!currentProvider.resizableVertically) {
      // Only the width is resizable here, so the size cell is viewed through a horizontal-only lens
      val horizontalSizeCell1 = context.lens(
        sizeCell,
        GotoPanelGoToPanelHorizontalSizeCellClosure2x1x3x2x1,
        GotoPanelGoToPanelHorizontalSizeCellClosure2x1x3x2x2,
      )
      // Only the start and end edges can be dragged, and growth is limited to the horizontal axis.
      context.Resizable(
        modifier = Modifier.sizeIn(minWidth = minWidth,
                                   minHeight = minHeight),
        proposedSizeCell = horizontalSizeCell1,
        draggableEdges = enumSetOf(Edge.Start, Edge.End),
        allowedGrowAxes = enumSetOf(GrowAxis.HORIZONTAL),
        content = GotoPanelGoToPanelClosure2x1x3x2x2(dialogContent),
      )
    }
    else {
      // The full size cell is passed without a lens and the bottom edge can be dragged too, while
      // the allowed grow axes stay horizontal as in the other branch.
      context.Resizable(
        modifier = Modifier.sizeIn(minWidth = minWidth,
                                   minHeight = minHeight),
        proposedSizeCell = sizeCell,
        draggableEdges = enumSetOf(Edge.Start, Edge.End, Edge.Bottom),
        allowedGrowAxes = enumSetOf(GrowAxis.HORIZONTAL),
        content = GotoPanelGoToPanelClosure2x1x3x2x1(dialogContent),
      )
    }
  }
}
