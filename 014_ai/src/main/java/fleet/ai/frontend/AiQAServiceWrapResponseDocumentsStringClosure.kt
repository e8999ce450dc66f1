package fleet.ai.frontend

/**
 * Renders one found document for the answer template: its source url, its snippet and, when there
 * are any, the actions it refers to.
 */
internal object AiQAServiceWrapResponseDocumentsStringClosure : (ProcessedQADocument) -> CharSequence {
  override fun invoke(document: ProcessedQADocument): CharSequence = document.toFormattedString()
}
