package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity

/**
 * The end of the line holding the first multiline part of the suggestion in [editor], or null if
 * there is none.
 */
internal fun interlineOffset(suggestion: InlineCompletionSuggestion, editor: EditorEntity): Long? = suggestion.interlineOffset(editor)

/**
 * The offset the interline of [completionEntity] is bound to, or null if it has none.
 */
internal fun interlineOffset(completionEntity: InlineCompletionEntity): Long? = completionEntity.interlineOffset()
