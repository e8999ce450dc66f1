/*
 * Applies a database change that first completes the snippet's finish result with FAILURE and then
 * deletes the snippet entity.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.ChangeScope

internal class SideEffectsLaunchShutdownMonitoringClosure2x5(private val snippetEntity: SnippetComponentEntity) :
  (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    snippetEntity.finishResult.complete(SnippetFinishResult.FAILURE)
    change.delete(snippetEntity)
  }
}
