/*
 * Serializable terminal size, as column and row counts.
 */
package fleet.protocol.run

import kotlinx.serialization.Serializable

@Serializable
data class TerminalDimensions(
  val columns: Int,
  val rows: Int,
)
