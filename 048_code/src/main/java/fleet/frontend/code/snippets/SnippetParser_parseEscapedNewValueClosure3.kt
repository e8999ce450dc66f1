/*
 * Adapts one token text fixed at construction to the parser's no-argument supplier shape.
 */
package fleet.frontend.code.snippets

/**
 * Always returns the captured value.
 */
internal class SnippetParser_parseEscapedNewValueClosure3(private val value: SnippetParser.TokenText) : () -> SnippetParser.TokenText {
  override fun invoke(): SnippetParser.TokenText {
    return value
  }
}
