/*
 * Handles each update event by running AST brace highlighting for the captured highlighter entity
 * and its captured list of syntax containers.
 */
package fleet.frontend.lang

internal class EditorBraceHighlighterRunWorkerClosure3x1(
  private val entity: EditorBraceHighlighterEntity,
  private val syntaxes: List<ASTContainer>,
) : suspend (EditorBraceHighlighterEntity.UpdateEvent) -> Unit {
  override suspend fun invoke(event: EditorBraceHighlighterEntity.UpdateEvent) {
    highlightAstBrace(event, entity, syntaxes)
  }
}
