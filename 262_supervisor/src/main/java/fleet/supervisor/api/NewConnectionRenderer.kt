package fleet.supervisor.api

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ClosureContext
import elnovia.ElnoviaContext

/**
 * Renders the form for a new host connection; the host id type is kept separate from the params
 * type.
 */
interface NewConnectionRenderer<HostId : Any, Params : Any> {

  /*
   * ContentView for a new host connection; `success` is invoked with the host id and the connection params.
   */
  @Composable
  fun ElnoviaContext.ContentView(
    modifier: Modifier = Modifier,
    success: ClosureContext.(HostId, Params) -> Unit,
  )
}
