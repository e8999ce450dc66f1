/*
 * Wraps a scroll state cell so that any update that moves the scroll position is pushed to
 * follower states registered through addFollowers. Followers get the position through
 * tryUpdatePosition, which writes to their inner cell directly, so a follower's own followers are
 * not notified.
 */
package fleet.diff.frontend

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.core.ScrollState

class SplitPartScrollState(
  private val state: StateCell<ScrollState>,
) : StateCell<ScrollState> {

  private var followers: MutableList<SplitPartScrollState> = mutableListOf()

  override fun ReadScope.read(): ScrollState =
    state.read()

  override fun update(f: (ScrollState) -> ScrollState) {
    val oldScrollState = state.readNonReactive()
    state.update(f)
    val newScrollState = state.readNonReactive()
    if (oldScrollState.position != newScrollState.position) {
      followers.forEach { follower ->
        follower.tryUpdatePosition(newScrollState.position)
      }
    }
  }

  fun addFollowers(vararg f: SplitPartScrollState) {
    followers.addAll(f)
  }

  /**
   * The position is dropped if either size is unknown or it falls outside 0 to content minus
   * viewport on either axis; e.g. content height 500dp with a 200dp viewport allows y up to 300dp.
   */
  private fun tryUpdatePosition(position: DpOffset) {
    state.update { oldScrollState ->
      val contentSize = oldScrollState.contentSize
      val scrollSize = oldScrollState.scrollSize
      if (scrollSize == null || contentSize == null)
        return@update oldScrollState

      val maxXOffset = maxOf(0.dp, contentSize.width - scrollSize.width)
      val maxYOffset = maxOf(0.dp, contentSize.height - scrollSize.height)

      if (position.x in 0.dp..maxXOffset && position.y in 0.dp..maxYOffset)
        oldScrollState.copy(position = position)
      else
        oldScrollState
    }
  }
}
