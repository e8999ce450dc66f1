package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Spinner

import elnovia.ElnoviaContext

/** A spinner in the middle of [modifier]'s area, shown while the device manager waits for data. */
@Composable
fun ElnoviaContext.LoadingScreen(modifier: Modifier = Modifier) {
  val context = this
  Box(modifier, contentAlignment = Alignment.Center) {
    context.Spinner()
  }
}
