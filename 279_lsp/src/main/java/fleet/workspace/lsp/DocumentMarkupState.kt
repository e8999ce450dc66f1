package fleet.workspace.lsp

import fleet.util.incrementAndGet

/**
 * Markup computed for one version of a document, stamped with that version's [documentTimestamp].
 * Each state gets a fresh, increasing [generationId], so a state already sent can be told from a new one; it is drawn
 * from the counter of the highlight ids, as the novelty ids that the daemon sends bound both.
 */
abstract class DocumentMarkupState<T>(val documentTimestamp: Long) {
  val generationId: Long = idCounter.incrementAndGet()

  abstract fun items(): Sequence<T>
}
