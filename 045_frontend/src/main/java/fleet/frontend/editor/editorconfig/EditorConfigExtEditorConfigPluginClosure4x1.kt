/*
 * Singleton predicate that tests a DocumentEntity by delegating to its visible property.
 */
package fleet.frontend.editor.editorconfig

import fleet.common.document.DocumentEntity
import fleet.frontend.editor.visible

internal object EditorConfigExtEditorConfigPluginClosure4x1 : (DocumentEntity) -> Boolean by DocumentEntity::visible
