/*
 * Handles each update event by running plain-text brace highlighting for the single captured
 * highlighter entity.
 */
package fleet.frontend.lang

internal class EditorBraceHighlighterRunWorkerClosure3x2(
  private val entity: EditorBraceHighlighterEntity,
) : suspend (EditorBraceHighlighterEntity.UpdateEvent) -> Unit {
  override suspend fun invoke(event: EditorBraceHighlighterEntity.UpdateEvent) {
    highlightPlainTextBrace(event, entity)
  }
}
