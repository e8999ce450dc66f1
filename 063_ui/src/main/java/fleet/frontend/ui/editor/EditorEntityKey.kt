package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import elnovia.ui.components.editor.EditorDataKey

/** The editor entity that an editor view shows, kept in the meta of its editor data. */
object EditorEntityKey : EditorDataKey<EditorEntity>
