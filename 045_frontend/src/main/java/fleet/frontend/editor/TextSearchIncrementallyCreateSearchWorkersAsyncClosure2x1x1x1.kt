/*
 * Database change that replaces the state's worker-creator record with one built from nextCreator
 * and null, dropping whatever value was there before.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.coroutines.Deferred

internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure2x1x1x1(
  private val state: TextSearchStateEntity,
  private val nextCreator: Deferred<Deferred<Unit>>?
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.set(state, TextSearchStateEntity.searchWorkerCreatorsAttr, SearchWorkerCreators(nextCreator, null))
  }
}
