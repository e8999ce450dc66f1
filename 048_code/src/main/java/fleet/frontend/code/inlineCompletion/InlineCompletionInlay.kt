package fleet.frontend.code.inlineCompletion

import andel.lines.Inlay

/** Ghost text of an inline completion shown at a point of a line; [tag] is its id in the editor layout. */
data class InlineCompletionInlay(
  val completionEntityId: InlineCompletionEntity,
  val text: String,
  val tag: Long,
) : Inlay {
  // Shown after the caret offset it sits at, so text typed there goes before it.
  override val binding: Inlay.Binding get() = Inlay.Binding.AfterRange

  val completionEntity: InlineCompletionEntity get() = completionEntityId

  val id: Long get() = tag
}
