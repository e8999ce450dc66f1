package fleet.frontend.code.completion

import kotlin.reflect.KMutableProperty1

/**
 * A property reference that sends every get and set to
 * `CompletionDocumentationPopup::completionSession`.
 */
internal object CompletionDocumentationCompletionDocumentationProviderClosure2x2x2x1 :
  KMutableProperty1<CompletionDocumentationPopup, CompletionSessionEntity> by CompletionDocumentationPopup::completionSession
