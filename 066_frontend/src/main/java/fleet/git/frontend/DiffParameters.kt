/*
 * Bundles a working document with its head and optional staged documents, their texts, and any
 * conflict.
 */
package fleet.git.frontend

import andel.text.Text

import fleet.common.document.DocumentEntity

data class DiffParameters(
  val document: DocumentEntity,
  val headDocument: DocumentEntity,
  val stagedDocument: DocumentEntity?,
  val text: Text,
  val headText: Text?,
  val stagedText: Text?,
  val conflict: ConflictEntity?,
)
