// Stand-in for the AI platform's lazy value computed once by a suspending function.
package ai.grazie.utils

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SuspendLazy<T>(private val create: suspend () -> T) {
  private val mutex = Mutex()
  @Volatile
  private var value: Any? = Unset

  @Suppress("UNCHECKED_CAST")
  suspend operator fun invoke(): T {
    val v = value
    if (v !== Unset) return v as T
    return mutex.withLock {
      if (value === Unset) value = create()
      value as T
    }
  }

  suspend fun get(): T = invoke()

  private object Unset
}

fun <T> suspendLazy(create: suspend () -> T): SuspendLazy<T> = SuspendLazy(create)
