package fleet.frontend.debug

import kotlinx.serialization.Serializable

/** Where the focus is inside the watches part of the debug view: its toolbar or its variable tree. */
@Serializable
enum class DebugViewWatchesFocusPlace {
  Toolbar,
  Tree
}
