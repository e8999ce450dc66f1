/*
 * Input fold for renaming that draws no widget, starts folded and can take focus, with its state
 * kept in the backing entity.
 */
package fleet.frontend.code.rename

import fleet.frontend.editor.components.EditorInputFoldEntity
import fleet.frontend.editor.components.EntityBasedInputFold

class RenameInputFold(id: Long, entity: EditorInputFoldEntity) : EntityBasedInputFold(id, entity) {
  override val hasWidget: Boolean =
    false

  override val defaultFolded: Boolean =
    true

  override val focusable: Boolean =
    true

}
