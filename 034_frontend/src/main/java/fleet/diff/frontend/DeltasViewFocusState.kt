/*
 * Models what a deltas view has focused: either a file's delta, addressed by file, or an editor.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.common.document.EditorEntity

internal sealed interface DeltasViewFocusState {
  data class Delta(val address: FileAddress) : DeltasViewFocusState
  data class Editor(val editor: EditorEntity) : DeltasViewFocusState
}
