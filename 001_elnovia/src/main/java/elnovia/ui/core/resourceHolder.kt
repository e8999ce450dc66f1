package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import elnovia.ElnoviaContext

/**
 * Ties [resource] to the composition: it is closed when another resource takes its place or when
 * this part of the view leaves.
 */
@Composable
fun ElnoviaContext.resourceHolder(resource: AutoCloseable?) {
  DisposableEffect(resource) {
    onDispose {
      resource?.close()
    }
  }
}
