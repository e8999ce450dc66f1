package fleet.frontend.code.snippets

import java.util.concurrent.atomic.AtomicReference

/**
 * Returns the escaped value currently held by the shared reference.
 */
internal class SnippetParser_parseTransformClosure(private val escaped: AtomicReference<SnippetParser.TokenText?>) : () -> SnippetParser.TokenText? {
  /**
   * Reads at call time, so later updates to the escaped reference are visible; null when unset.
   */
  override fun invoke(): SnippetParser.TokenText? {
    return escaped.get()
  }
}
