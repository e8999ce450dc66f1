/*
 * Returns the parsed EditorConfig of the EditorConfigEntity at a file address, or null if either
 * that entity or its parsed record is missing.
 */
package fleet.frontend.editor.editorconfig

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.common.document.EditorConfigEntity
import org.ec4j.core.model.EditorConfig

internal object EditorConfigExtRelatedEditorConfigClosure : (FileAddress) -> EditorConfig? by { parent: FileAddress ->
  entity(EditorConfigEntity.FileAddressAttr, parent)?.parsedEditorConfig?.editorConfig
}
