/*
 * Exposes the editor's database entity, or null when the editor is not database-backed.
 */
package fleet.frontend.lang.commenter

import andel.editor.MutableEditor

import fleet.common.document.EditorEntity
import fleet.frontend.editor.DbMutableEditor

internal val MutableEditor.dbEditor: EditorEntity? get() = (this as? DbMutableEditor)?.dbEditor
