package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

/**
 * A [ChangeScope] function to mark a session as complete.
 */
internal class MarkSessionComplete(
  private val session: PlaceCollectionSessionEntity,
) : (ChangeScope) -> Unit {
  /**
   * Runs inside a change transaction; completing a session that was already removed is a silent
   * no-op.
   */
  override fun invoke(change: ChangeScope) {
    /**
     * The place collection session may no longer exist by the time
     * we get to completing it.
     */
    if (!session.exists()) return
    session.complete = true
  }
}
