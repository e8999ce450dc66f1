package fleet.common.undo

import andel.undo.UndoOperationType
import kotlinx.serialization.Serializable

/** One recorded undo operation: its type and its data encoded as JSON by the type's serializer. */
@Serializable
data class UndoOperationData(val operationType: UndoOperationType, val data: String)
