/*
 * Finds the ParsedEditorConfigEntity linked to an EditorConfigEntity through
 * editorConfigEntityAttr, or null.
 */
package fleet.frontend.editor.editorconfig

import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorConfigEntity

val EditorConfigEntity.parsedEditorConfig: ParsedEditorConfigEntity?
  get() = entity(ParsedEditorConfigEntity.editorConfigEntityAttr, this)
