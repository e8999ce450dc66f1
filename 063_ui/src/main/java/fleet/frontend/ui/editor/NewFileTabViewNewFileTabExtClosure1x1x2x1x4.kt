package fleet.frontend.ui.editor

import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.ViewHeaderBuilder

/**
 * The header of a new-file tab shows the file-name input in place of a title.
 */
class NewFileTabViewNewFileTabExtClosure1x1x2x1x4(
  private val tabEntity: NewFileTabEntity,
  private val viewHandle: ViewHandle<NewFileViewLocation>,
) : (ViewHeaderBuilder) -> Unit {
  override fun invoke(header: ViewHeaderBuilder) {
    header.tooltipText = tabEntity.directory.path.joinToString()
    header.renderer(NewFileTabViewNewFileTabExtClosure1x1x2x1x4x1(tabEntity, viewHandle, header))
  }
}
