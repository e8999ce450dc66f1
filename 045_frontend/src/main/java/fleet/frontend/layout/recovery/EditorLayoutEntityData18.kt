/*
 * Serializable editor layout record with a file address, nullable caret offsets (deprecated) or
 * positions, and a delay flag defaulting to true.
 */
package fleet.frontend.layout.recovery

import andel.editor.CaretPosition
import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
internal data class EditorLayoutEntityData18(
  val fileAddress: FileAddress,
  @Deprecated("use caretPositions")
  val caretOffsets: List<Long>? = null,
  val caretPositions: List<CaretPosition>? = null,
  val delay: Boolean = true,
)
