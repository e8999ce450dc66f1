/*
 * Change-transaction body: completes the snippet entity's finishResult with FAILURE first, then
 * deletes that snippet entity within the same ChangeScope.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.ChangeScope

internal class SideEffectsLaunchShutdownMonitoringClosure2x5(private val snippetEntity: SnippetComponentEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    snippetEntity.finishResult.complete(SnippetFinishResult.FAILURE)
    changeScope.delete(snippetEntity)
  }
}
