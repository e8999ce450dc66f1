package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.entityCasted
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.layout

/**
 * Interline text is everything after the first newline of the first multiline part, without
 * trailing newlines. It is null when no part has a newline or the rest is blank, e.g. "foo(\n
 * bar\n" gives "  bar".
 */
internal fun InlineCompletionSuggestion.interlineText(): String? {
  val (_, interlineText) = parts.find { (_, text) ->
    text.contains('\n')
  } ?: return null
  return interlineText
    .substringAfter('\n')
    .trimEnd('\n')
    .takeIf {
      it.isNotBlank()
    }
}

internal fun InlineCompletionEntity.interlineText(): String? {
  return inlineCompletionSuggestion.interlineText()
}

fun InlineCompletionInterlineEntity.interlineText(): String? {
  return completionEntity.interlineText()
}

fun inlineCompletionIsVisible(editor: EditorEntity): Boolean {
  val inlineCompletionEntity = entityCasted<InlineCompletionEntity>(EditorComponentEntity.editorAttr, editor)
  if (inlineCompletionEntity == null) {
    return false
  }
  return !inlineCompletionEntity.inlayIds.isNullOrEmpty() ||
         InlineCompletionInterlineEntity.completionEntityAttr.entityOnNonUniqueAttribute(inlineCompletionEntity) != null
}

/**
 * True only when the interline entity exists, its interval is still in the layout, and it has
 * text.
 */
fun inlineMultilineCompletionIsVisible(editor: EditorEntity): Boolean {
  if (!inlineCompletionIsVisible(editor)) return false
  val inlineCompletionEntity = entityCasted<InlineCompletionEntity>(EditorComponentEntity.editorAttr, editor) ?: return false
  val interlineCompletionEntity = InlineCompletionInterlineEntity.completionEntityAttr.entityOnNonUniqueAttribute(inlineCompletionEntity) as InlineCompletionInterlineEntity? ?: return false
  val interline = editor.layout?.editorMarkup?.interlines?.findById(interlineCompletionEntity.interlineId)
  return interline != null && interlineCompletionEntity.interlineText() != null
}
