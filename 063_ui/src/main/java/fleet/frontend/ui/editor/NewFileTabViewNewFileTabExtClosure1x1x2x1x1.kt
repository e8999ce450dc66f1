package fleet.frontend.ui.editor

import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation

/**
 * The current location of a new-file tab names the tab itself by its uid.
 */
class NewFileTabViewNewFileTabExtClosure1x1x2x1x1(private val tabEntity: NewFileTabEntity) : () -> NewFileViewLocation? {
  override fun invoke(): NewFileViewLocation? = NewFileViewLocation.Existing(tabEntity.uid)
}
