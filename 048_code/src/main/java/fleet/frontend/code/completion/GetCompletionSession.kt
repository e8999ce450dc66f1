package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorComponentEntity

/**
 * The completion session attached to [editor], or null when none is open.
 */
fun getCompletionSession(editor: EditorEntity): CompletionSessionEntity? =
  entities(EditorComponentEntity.editorAttr, editor).firstNotNullOfOrNull { it as? CompletionSessionEntity }
