/*
 * Shows a step-by-step flow for a new AVD inside a 720 by 450 dp column, centred in a box. The
 * current step is held in remembered state and starts at HARDWARE. The column content gets the
 * entity, the service, a coroutine scope tied to the composition and that step state, so any
 * change to the state recomposes the view.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.util.logging.KLogger

import kotlinx.coroutines.CoroutineScope

import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.NewAvdView(
  entity: NewAvdEntity,
  service: MercuryAvdManagerApi,
  modifier: Modifier = Modifier,
) {
  // remember keeps the step across recompositions; without it, every recomposition would reset the
  // flow to HARDWARE.
  val stepState = remember { mutableStateOf(Step.HARDWARE) }
  // The scope is cancelled when the view leaves the composition, so work launched through it stops
  // with the view.
  val coroutineScope: CoroutineScope = rememberCoroutineScope()
  Box(contentAlignment = Alignment.Center, modifier = modifier) {
    Column(
      verticalArrangement = Arrangement.spacedBy(32.dp),
      modifier = Modifier.size(720.dp, 450.dp),
      content = NewAvdViewNewAvdViewClosure1x1(entity, service, coroutineScope, stepState),
    )
  }
}

/**
 * Built on first access, with lazy's default synchronized initialization.
 */
internal val logger: KLogger by lazy(NewAvdViewLoggerClosure2)
