/*
 * Holds the latest layout thunk and its width, height, alignment lines and z index as separate
 * snapshot states, so a reader can depend on one value alone. update fills all five from one
 * thunk, and poison stores one failure in all five, which each getter then rethrows.
 */
package elnovia.ui.core

import elnovia.impl.SnapshotMutableStateImpl
import androidx.compose.ui.layout.AlignmentLine
import elnovia.impl.ElnoviaState

internal class LayoutThunkState {
  /**
   * Every slot starts as null, so a getter called before any update or poison throws
   * NullPointerException through !!.
   */
  private val layoutThunkState = SnapshotMutableStateImpl<Result<LayoutThunk>?>(null)
  private val widthState = SnapshotMutableStateImpl<Result<Int>?>(null)
  private val heightState = SnapshotMutableStateImpl<Result<Int>?>(null)
  private val alignmentLinesState = SnapshotMutableStateImpl<Result<Map<AlignmentLine, Int>>?>(null)
  private val zIndexState = SnapshotMutableStateImpl<Result<Float>?>(null)

  fun getWidth(): Int = widthState.value!!.getOrThrow()
  fun getHeight(): Int = heightState.value!!.getOrThrow()
  fun getAlignmentLines(): Map<AlignmentLine, Int> = alignmentLinesState.value!!.getOrThrow()
  fun getZIndex(): Float = zIndexState.value!!.getOrThrow()

  fun getLayoutThunk(): LayoutThunk =
    layoutThunkState.value!!.getOrThrow()


  /**
   * All five derived values come from the same thunk, which keeps the slots consistent, and every
   * write passes the given elnoviaState.
   */
  fun update(elnoviaState: ElnoviaState?, layoutThunk: LayoutThunk) {
    layoutThunkState.setValueAndScheduleDependantsRightAway(elnoviaState, Result.success(layoutThunk))
    widthState.setValueAndScheduleDependantsRightAway(elnoviaState, Result.success(layoutThunk.width))
    heightState.setValueAndScheduleDependantsRightAway(elnoviaState, Result.success(layoutThunk.height))
    alignmentLinesState.setValueAndScheduleDependantsRightAway(
      elnoviaState,
      Result.success(layoutThunk.alignmentLines)
    )
    zIndexState.setValueAndScheduleDependantsRightAway(elnoviaState, Result.success(layoutThunk.zIndex))
  }

  /**
   * Assigns value directly rather than through the scheduling setter that update uses.
   */
  fun poison(throwable: Throwable) {
    layoutThunkState.value = Result.failure(throwable)
    widthState.value = Result.failure(throwable)
    heightState.value = Result.failure(throwable)
    alignmentLinesState.value = Result.failure(throwable)
    zIndexState.value = Result.failure(throwable)
  }
}
