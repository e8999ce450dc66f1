/*
 * Builds the go-to panel's dialog body inside a resizable frame, as a composable closure that
 * receives all panel state as constructor fields. The dialog content is wrapped in a modifier that
 * records its layout coordinates for tests, then handed to Resizable. The provider's
 * resizableVertically flag picks the frame. One frame can be dragged at the start, end and bottom
 * edges and edits the full sizeCell. The other can be dragged only at the start and end and reads
 * sizeCell through a lens that hides the height.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Edge
import fleet.compose.theme.layout.GrowAxis
import fleet.compose.theme.layout.ProposedSize
import fleet.compose.theme.layout.Resizable
import fleet.compose.theme.testData
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import fleet.util.enumSetOf

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens
import elnovia.model.components.TextInputData
import elnovia.remember
import elnovia.ui.withModifier

/**
 * Most fields pass unchanged into the dialog-content closure, while minWidth, minHeight and
 * sizeCell only configure the resizable frame around it.
 */
internal class GotoPanelGoToPanelClosure2x1x3x2(
  val gotoPanel: GotoPanel,
  val activeScope: GotoProviderFactory<*>,
  val currentProvider: GotoProvider<Any>,
  val results: Cell<Any?>,
  val baseProviders: List<GotoProviderFactory<*>>,
  val pluginScope: PluginScope,
  val exportType: GotoProvider.ExportType,
  val actionContextCollectorRef: AtomicRef<ActionContextCollector?>,
  val searching: StateCell<Boolean>,
  val optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
  val pagesState: StateCell<Int>,
  val query: String,
  val textInputState: StateCell<TextInputData>,
  val defaultFocusRequester: FocusRequester,
  val minWidth: Dp,
  val minHeight: Dp,
  val sizeCell: StateCell<ProposedSize>,
) : @Composable (ColumnScope) -> Unit {

  @Composable override fun invoke(columnScope: ColumnScope) {
    // Built once per call and shared by both branches, so the panel's content is identical
    // whichever frame wraps it.
    val dialogContent: @Composable ElnoviaContext.() -> Unit = {
      // Tracks where the dialog content is laid out so tests can inspect it
      val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
      withModifier(
        Modifier
          .onGloballyPositioned(GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x1(coordinates))
          .testData(GotoPanelTestKeys.layoutCoordinates, coordinates),
        GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2(
          gotoPanel, activeScope, currentProvider, results, baseProviders, pluginScope, exportType,
          actionContextCollectorRef, searching, optionsState, pagesState, query, textInputState,
          defaultFocusRequester
        )
      )
    }
    // The cast assumes the column scope passed here is also a ElnoviaContext; any other scope throws
    // ClassCastException.
    val context = columnScope as ElnoviaContext
    // When true, the frame reads and writes the whole ProposedSize, height included, and Bottom is
    // a drag edge.
    if (currentProvider.resizableVertically) {
      context.Resizable(
        Modifier.sizeIn(minWidth = minWidth, minHeight = minHeight),
        sizeCell,
        enumSetOf(Edge.Start, Edge.End, Edge.Bottom),
        enumSetOf(GrowAxis.HORIZONTAL),
        GotoPanelGoToPanelClosure2x1x3x2x1(dialogContent)
      )
    }
    else {
      // Only the width is resizable: the lens drops the height and writes back just the width
      val horizontalSizeCell = context.lens(
        sizeCell,
        { it.copy(height = null) },
        { fullState: ProposedSize, horizontalState: ProposedSize -> fullState.copy(width = horizontalState.width) }
      )
      // With no Bottom edge there is no vertical drag, and the lens setter keeps fullState's
      // height. For example, if sizeCell holds width 400 and height 300 and a drag sets width 500,
      // sizeCell becomes width 500 and height 300.
      context.Resizable(
        Modifier.sizeIn(minWidth = minWidth, minHeight = minHeight),
        horizontalSizeCell,
        enumSetOf(Edge.Start, Edge.End),
        enumSetOf(GrowAxis.HORIZONTAL),
        GotoPanelGoToPanelClosure2x1x3x2x2(dialogContent)
      )
    }
  }
}
