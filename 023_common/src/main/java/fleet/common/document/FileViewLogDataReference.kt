package fleet.common.document

import andel.undo.UndoLogDataReference
import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * Names the undo log of the file operations made on one file address.
 */
@Serializable
data class FileViewLogDataReference(val fileAddress: FileAddress) : UndoLogDataReference()
