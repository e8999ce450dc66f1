/*
 * Packs the observer's completion session, that session's showDocumentation flag and its selected
 * item into one triple read by the popup closure.
 */
package fleet.frontend.code.completion

internal class CompletionDocumentationCompletionDocumentationProviderClosure2x1x1(private val observer: CompletionSessionSelectedItemObserver) : () -> Triple<CompletionSessionEntity, Boolean, AdjustedCompletionItem?> {
  override fun invoke(): Triple<CompletionSessionEntity, Boolean, AdjustedCompletionItem?> =
    with(observer) {
      Triple(completionSession, completionSession.showDocumentation, selectedItem)
    }
}
