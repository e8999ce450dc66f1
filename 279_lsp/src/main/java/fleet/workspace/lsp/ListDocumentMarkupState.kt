/*
 * Wraps a plain list of markup items with their document timestamp.
 */
package fleet.workspace.lsp

internal class ListDocumentMarkupState<T>(val elements: List<T>, documentTimestamp: Long) : DocumentMarkupState<T>(documentTimestamp) {
  override fun items(): Sequence<T> = elements.asSequence()
}
