/*
 * Marks the snippet as finished by completing its finishResult with SUCCESS, then deletes the
 * snippet entity inside the given ChangeScope.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.ChangeScope

internal class SideEffectsStartHandlingPlaceholderSideEffectsAndShutdownClosure2x3(private val snippetEntity: SnippetComponentEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    snippetEntity.finishResult.complete(SnippetFinishResult.SUCCESS)
    change.delete(snippetEntity)
  }
}
