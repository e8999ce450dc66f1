/*
 * A closed set of four serializable exit outcomes; kotlinx.serialization writes each case's
 * SerialName as its type tag, so renaming one changes the encoded form.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ExitStatus {
  @Serializable
  @SerialName("Aborted")
  data object Aborted: ExitStatus()

  @Serializable
  @SerialName("ExitCode")
  data class ExitCode(val code: Int): ExitStatus()

  @Serializable
  @SerialName("Other")
  data object Other: ExitStatus()

  @Serializable
  @SerialName("Signal")
  data class Signal(val signal: String): ExitStatus()
}
