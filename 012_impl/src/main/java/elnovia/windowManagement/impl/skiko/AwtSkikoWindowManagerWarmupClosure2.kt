/*
 * Loads Skiko's native library when invoked, ahead of any rendering.
 */
package elnovia.windowManagement.impl.skiko

import org.jetbrains.skiko.Library

internal object AwtSkikoWindowManagerWarmupClosure2 : () -> Unit {
  override fun invoke() {
    Library.load()
  }
}
