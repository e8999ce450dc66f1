/*
 * Delegates one indent request to several indenters in the order they were passed to the
 * constructor. The composite is itself an Indenter, so it can stand wherever a single indenter is
 * expected.
 */
package fleet.frontend.lang

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

class CompositeIndenter(vararg val childIndenters: Indenter) : Indenter {
  override fun indent(
    offset: Long,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
    mode: IndentingMode
  ): Indent? {
    // The first child indenter that succeeds with a non-null indent wins; failures are logged and skipped.
    for (indenter in childIndenters) {
      // runCatching catches any Throwable, so a child that throws does not stop the later children
      // from being tried.
      runCatching {
        indenter.indent(offset, root, text, path, settings, mode)
      }.onFailure { e ->
        logger.error(e) { "failed to calculate indent using $indenter" }
      }.getOrNull()?.let {
        return it
      }
    }
    // Reached when the list is empty or every child returned null or threw.
    return null
  }

  companion object {
    private val logger: KLogger = KLoggers.logger(CompositeIndenter::class)
  }
}
