/*
 * Pairs one diff side editor with a DiffFragmentReader.
 */
package fleet.diff.frontend

import fleet.diff.common.DiffFragmentReader

data class DiffSideEditorWithReader(
  val editor: DiffSideEditor,
  val reader: DiffFragmentReader,
)
