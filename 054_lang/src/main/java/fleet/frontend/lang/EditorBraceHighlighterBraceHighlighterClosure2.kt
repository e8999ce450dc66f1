/*
 * Wraps EditorBraceHighlighterEntity.initialize as an ordinary one-argument function value
 * returning Unit.
 */
package fleet.frontend.lang

internal object EditorBraceHighlighterBraceHighlighterClosure2 : Function1<EditorBraceHighlighterEntity, Unit> {
  override fun invoke(it: EditorBraceHighlighterEntity) = it.initialize()
}
