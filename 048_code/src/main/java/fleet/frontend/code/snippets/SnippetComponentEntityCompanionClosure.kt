/*
 * The factory the entity type uses to wrap a numeric entity id as a SnippetComponentEntity.
 */
package fleet.frontend.code.snippets

internal object SnippetComponentEntityCompanionClosure : (Int) -> SnippetComponentEntity {
  override fun invoke(id: Int): SnippetComponentEntity = SnippetComponentEntity(id)
}
