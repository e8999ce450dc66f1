package fleet.kernel

/**
 * A value that a change computes once and gives back as it was when the change runs again (a rebase replays it),
 * so the replayed change sees what the first run saw.
 */
class ReplayingValue<T> {
  @Volatile
  private var computed = false
  @Volatile
  private var stored: T? = null

  /** The value, or null before it was computed. */
  val value: T? get() = stored

  /** The value computed by the first call of [compute]; later calls give it back without computing. */
  @Suppress("UNCHECKED_CAST")
  fun getOrCompute(compute: () -> T): T {
    if (!computed) synchronized(this) {
      if (!computed) {
        stored = compute()
        computed = true
      }
    }
    return stored as T
  }
}
