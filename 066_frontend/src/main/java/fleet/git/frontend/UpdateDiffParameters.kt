package fleet.git.frontend

import andel.text.Text
import fleet.common.document.DocumentEntity

/** The documents of one diff update and their texts read in one state, with the file's conflict. */
internal data class UpdateDiffParameters(
  val document: DocumentEntity,
  val headDocument: DocumentEntity,
  val stagedDocument: DocumentEntity?,
  val documentText: Text,
  val headText: Text,
  val stagedText: Text?,
  val conflict: ConflictEntity?,
)
