/*
 * Editor data key that carries the document's language id.
 */
package fleet.frontend.ui.editor

import fleet.api.workspace.document.LanguageId
import elnovia.ui.components.editor.EditorDataKey

internal object LanguageIdEditorDataKey : EditorDataKey<LanguageId>
