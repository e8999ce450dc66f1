package fleet.frontend.ui.editor

import fleet.api.workspace.document.MediaType
import elnovia.ui.components.editor.EditorDataKey

/**
 * Editor data key holding the media type of the edited document.
 */
internal object MediaTypeEditorDataKey : EditorDataKey<MediaType>
