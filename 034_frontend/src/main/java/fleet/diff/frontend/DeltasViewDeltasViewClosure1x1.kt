/*
 * Runs inside a ChangeScope and calls ExpandedMap's scrollTo with null rather than a path.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class DeltasViewDeltasViewClosure1x1(private val expandedMap: ExpandedMap) : Function1<ChangeScope, Unit> {
  override fun invoke(changeScope: ChangeScope) {
    with(expandedMap) {
      changeScope.scrollTo(null)
    }
  }
}
