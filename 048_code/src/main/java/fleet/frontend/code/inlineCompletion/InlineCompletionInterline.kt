package fleet.frontend.code.inlineCompletion

import andel.lines.Interline
import andel.lines.LineBasedHeight

/** The lines of an inline completion after its first one, shown below the caret line. */
data class InlineCompletionInterline(
  val editorInterlineEntity: InlineCompletionInterlineEntity,
  override val binding: Interline.Binding,
  val useSoftWrapNewLine: Boolean,
  val shouldSpellCheck: Boolean,
  override val placement: Interline.Placement,
) : Interline {
  // Drawn over the following lines, so it takes no room of its own.
  override val height: LineBasedHeight get() = LineBasedHeight(0)

  /** The interline entity this interline is drawn for. */
  val entity: InlineCompletionInterlineEntity get() = editorInterlineEntity
}
