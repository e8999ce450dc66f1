/*
 * Editor data key that carries the document's media type.
 */
package fleet.frontend.ui.editor

import fleet.api.workspace.document.MediaType
import elnovia.ui.components.editor.EditorDataKey

internal object MediaTypeEditorDataKey : EditorDataKey<MediaType>
