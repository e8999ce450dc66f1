package fleet.frontend.code.snippets

import java.util.concurrent.atomic.AtomicReference

/**
 * Returns the value currently held by the shared reference.
 */
internal class SnippetParser_parseChoiceElementClosure2(private val value: AtomicReference<SnippetParser.TokenText?>) : () -> SnippetParser.TokenText? {
  /**
   * Reads the reference at call time, so it sees whatever the parser stored most recently,
   * possibly null.
   */
  override fun invoke(): SnippetParser.TokenText? {
    return value.get()
  }
}
