/*
 * Suspending callback that marks a changed item resolved; the cast throws ClassCastException if
 * the item is not a StageableItem.
 */
package fleet.git.frontend

import fleet.diff.frontend.ChangedItem
import kotlinx.coroutines.CoroutineScope

internal class GitStageableFilesViewConflictControlsClosure1x1x1(
  private val item: ChangedItem,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    (item as StageableItem).markResolved()
  }
}
