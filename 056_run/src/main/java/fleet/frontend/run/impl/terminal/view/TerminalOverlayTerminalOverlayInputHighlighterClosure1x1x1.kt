/*
 * Supplies the input's syntax highlighter. It ignores the context and returns overlayHighlighter
 * built over the lexeme store captured at construction.
 */
package fleet.frontend.run.impl.terminal.view

import andel.text.TextRange
import elnovia.ElnoviaContext
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.TextAttributesKey

internal class TerminalOverlayTerminalOverlayInputHighlighterClosure1x1x1(
  private val lexemeStore: Map<TextRange, TextAttributesKey>,
) : (ElnoviaContext) -> ClosedSyntaxHighlighter<Map<TextRange, TextAttributesKey>> {
  override fun invoke(context: ElnoviaContext): ClosedSyntaxHighlighter<Map<TextRange, TextAttributesKey>> {
    return overlayHighlighter(lexemeStore)
  }
}
