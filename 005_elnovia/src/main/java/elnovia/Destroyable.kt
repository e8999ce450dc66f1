/*
 * Registers f to run when this call leaves the composition. Read-only contexts register nothing,
 * and remember and abandon events are ignored.
 */
package elnovia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver

@Composable
fun ElnoviaContext.onDestroy(f: () -> Unit) {
  if (!isReadOnly) {
    remember {
      object : RememberObserver {
        override fun onRemembered() {
          /* nothing */
        }

        override fun onForgotten() {
          f()
        }

        override fun onAbandoned() {
          /* nothing */
        }
      }
    }
  }
}
