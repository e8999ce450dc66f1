package fleet.protocol.run

import fleet.api.LocationInFile
import kotlinx.serialization.Serializable

/** A place a line of a stack trace may point at, with the text the user picks it by. */
@Serializable
sealed class StacktraceResolveLocation {
  abstract val location: LocationInFile
  abstract val presentation: String

  /** Shown as text only. */
  @Serializable
  data class Simple(override val location: LocationInFile, override val presentation: String) : StacktraceResolveLocation()

  /** Shown with the icon of the file it is in. */
  @Serializable
  data class WithFileIcon(override val location: LocationInFile, override val presentation: String) : StacktraceResolveLocation()
}
