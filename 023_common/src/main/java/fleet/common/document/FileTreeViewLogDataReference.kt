/*
 * Serializable singleton naming the file-tree undo log.
 */
package fleet.common.document

import andel.undo.UndoLogDataReference

import kotlinx.serialization.Serializable

@Serializable
object FileTreeViewLogDataReference : UndoLogDataReference()
