package elnovia.impl

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import elnovia.CallbackInterceptor
import elnovia.ReadScope
import elnovia.StateCell

/** A [StateCell] held in a snapshot state, so compositions reading it recompose on update. */
class SnapshotStateCell<T> private constructor(
  initial: T,
  private val updateQueue: UpdateQueue?,
  private val callbackInterceptor: CallbackInterceptor?,
) : StateCell<T> {
  private val state = mutableStateOf(initial)

  override fun ReadScope.read(): T = state.value

  override fun update(f: (T) -> T) {
    val write = {
      synchronized(this) {
        val old = Snapshot.withoutReadObservation { state.value }
        val new = callbackInterceptor?.execute { f(old) } ?: f(old)
        state.value = new
      }
    }
    if (updateQueue != null) updateQueue.enqueue(write) else write()
  }

  override fun toString(): String = "SnapshotStateCell(${Snapshot.withoutReadObservation { state.value }})"

  companion object {
    fun <T> initialized(
      value: T,
      updateQueue: UpdateQueue? = null,
      callbackInterceptor: CallbackInterceptor? = null,
    ): SnapshotStateCell<T> = SnapshotStateCell(value, updateQueue, callbackInterceptor)
  }
}
