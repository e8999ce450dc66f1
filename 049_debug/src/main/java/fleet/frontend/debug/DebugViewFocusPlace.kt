/*
 * A serializable enum whose four constants name places in the debug view.
 */
package fleet.frontend.debug

import kotlinx.serialization.Serializable

@Serializable
enum class DebugViewFocusPlace {
  Sessions,
  Toolbar,
  Threads,
  Watches
}
