/*
 * Predicate that is true for a parsed EditorConfig that is not root.
 */
package fleet.frontend.editor.editorconfig

import org.ec4j.core.model.EditorConfig

internal object EditorConfigExtRelatedEditorConfigClosure2 : (EditorConfig) -> Boolean by { parsedEditorConfig ->
  !parsedEditorConfig.isRoot
}
