package fleet.frontend.editor.components

import kotlinx.serialization.Serializable

/**
 * Severity kinds of daemon highlightings that the problems view counts and filters on.
 */
@Serializable
enum class DaemonInfoType {
  Error,
  Warning,
  WeakWarning,
}
