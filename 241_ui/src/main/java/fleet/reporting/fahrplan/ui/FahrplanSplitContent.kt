/*
 * Fills a two-pane split. The first pane gets the plan tree, built from the root node, the scroll
 * and scale cells and the model. The second pane stacks a header row, a gap and, when a location
 * is selected, that node's details.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.StateCell
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel
import elnovia.ui.core.ScrollState

internal class FahrplanViewFahrplanViewClosure2x1(
  private val scrollState: StateCell<ScrollState>,
  private val root: Fahrplan.Node,
  private val nsPerPixel: StateCell<Float>,
  private val model: FahrplanModel,
  private val fahrplanEntity: FahrplanEntity,
  private val plan: Fahrplan,
) : @Composable (SplitContext, SplitModel) -> Unit {
  @Composable override fun invoke( splitView: SplitContext , splitModel: SplitModel ) {
    // The first pane's builder receives the scroll and scale state cells themselves, along with
    // the root node and the model.
    splitView.first( builder = FahrplanViewFahrplanViewClosure2x1x1( scrollState , root , nsPerPixel , model ) )
    splitView.second {
      // The column fills the width with 8 dp padding, and its children stack from the top, aligned
      // to the start.
      Column( Modifier.fillMaxWidth().padding( 8.dp ) , Arrangement.Top , Alignment.Start , true ) {
        Row( content = FahrplanViewFahrplanViewClosure2x1x2x1x1( model , fahrplanEntity ) )
        // A 16 dp gap separates the header row from the details below it.
        Spacer( modifier = Modifier.height( 16.dp ) )
        // Details are only shown when a current location is selected
        fahrplanEntity.currentLocation?.let { currentNodeId ->
          nodeDetail( plan[currentNodeId] , model )
        }
      }
    }
  }
}
