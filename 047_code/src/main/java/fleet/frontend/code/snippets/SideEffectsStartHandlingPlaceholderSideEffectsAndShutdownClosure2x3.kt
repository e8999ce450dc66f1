/*
 * Change-transaction body: completes the snippet entity's finishResult with SUCCESS first, then
 * deletes that snippet entity within the same ChangeScope transaction.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.ChangeScope

internal class SideEffectsStartHandlingPlaceholderSideEffectsAndShutdownClosure2x3(private val snippetEntity: SnippetComponentEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    snippetEntity.finishResult.complete(SnippetFinishResult.SUCCESS)
    changeScope.delete(snippetEntity)
  }
}
