/*
 * Predicate that is true for an EditorConfig not marked as root.
 */
package fleet.frontend.editor.editorconfig

import org.ec4j.core.model.EditorConfig

internal object EditorConfigExtLookupKeyClosure : (EditorConfig) -> Boolean by ({ editorConfig -> !editorConfig.isRoot })
