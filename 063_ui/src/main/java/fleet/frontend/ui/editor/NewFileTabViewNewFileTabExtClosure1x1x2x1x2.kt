package fleet.frontend.ui.editor

import fleet.frontend.editor.NewFileViewLocation

/**
 * A new-file tab has no location to restore: its tab entity does not outlive the session.
 */
object NewFileTabViewNewFileTabExtClosure1x1x2x1x2 : () -> NewFileViewLocation? {
  override fun invoke(): NewFileViewLocation? = null
}
