package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

/**
 * If caret snapshot has selection, [offset] is treated as the start of the selection, while [selectionEnd] is its end.
 */
@Serializable
data class CaretPosition(val offset: Long, val selectionEnd: Long = offset)
