/*
 * Carries one snapshot of the editor's state around the caret, stored under
 * AiCompletionData.CompletionContext.
 */
package fleet.aiCompletion.frontend

/**
 * Nullable fields may be missing; data class equality compares every field.
 */
data class AICompletionContext(
  val languageId: String?,

  val lineNumber: Long,
  val columnNumber: Long,

  val symbolsInLineBeforeCaret: Long,
  val symbolsInLineAfterCaret: Long,

  val isWhiteSpaceBeforeCaret: Boolean?,
  val isWhiteSpaceAfterCaret: Boolean?,

  val nonSpaceSymbolBeforeCaret: LineCharacteristics.CharCategory?,
  val nonSpaceSymbolAfterCaret: LineCharacteristics.CharCategory?,

  val previousEmptyLinesCount: Long,
  val previousNonEmptyLineLength: Long?,
  val followingEmptyLinesCount: Long,
  val followingNonEmptyLineLength: Long?,

  val parentsPsiClasses: List<String>?,

  val fileLinesCount: Long,
)
