package fleet.workspace.lsp

import java.util.concurrent.atomic.AtomicLong

private val markupGenerations = AtomicLong(0)

/**
 * Markup computed for one version of a document, stamped with that version's [documentTimestamp].
 * Each state gets a fresh, increasing [generationId], so a state already sent can be told from a new one.
 */
abstract class DocumentMarkupState<T>(val documentTimestamp: Long) {
  val generationId: Long = markupGenerations.incrementAndGet()

  abstract fun items(): Sequence<T>
}
