/*
 * Change callback that deletes the captured toolbar entity if it still exists. If the entity is
 * already gone, it does nothing.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists

internal class InlineCompletionToolbarRegisterToolbarObserverWorkerClosure1x1x1x1x1x1x1(val toolbar: InlineCompletionToolbarEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    toolbar.takeIfExists()?.let { changeScope.delete(it) }
  }
}
