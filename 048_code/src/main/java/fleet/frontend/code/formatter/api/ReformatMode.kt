package fleet.frontend.code.formatter.api

import andel.CapturedTextRange
import fleet.common.document.EditorEntity

/** How a reformat was asked for: by the user in an editor (optionally for one range), or on its own. */
sealed interface ReformatMode {
  /** Started by the user in [editorEntity]; [range] limits it, else the selections (or the whole text) are used. */
  data class Explicit(val editorEntity: EditorEntity, val range: CapturedTextRange?) : ReformatMode

  /** Started without the user, e.g. while typing; no editor, whole document. */
  data object Implicit : ReformatMode
}
