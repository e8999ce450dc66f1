package fleet.util

import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/** A value that threads read and change atomically. */
class AtomicRef<T>(initial: T) {
  private val ref = AtomicReference(initial)

  var value: T
    get() = ref.get()
    set(v) = ref.set(v)

  fun get(): T = ref.get()
  fun set(v: T) = ref.set(v)
  fun compareAndSet(expected: T, new: T): Boolean = ref.compareAndSet(expected, new)
  fun getAndSet(v: T): T = ref.getAndSet(v)
  fun update(f: (T) -> T) { ref.updateAndGet(f) }
  fun updateAndGet(f: (T) -> T): T = ref.updateAndGet(f)
  fun getAndUpdate(f: (T) -> T): T = ref.getAndUpdate(f)

  override fun toString(): String = "AtomicRef(${ref.get()})"
}

@JvmName("incrementAndGetLong")
fun AtomicRef<Long>.incrementAndGet(): Long = updateAndGet { it + 1 }
fun AtomicRef<Int>.incrementAndGet(): Int = updateAndGet { it + 1 }
@JvmName("getAndIncrementLong")
fun AtomicRef<Long>.getAndIncrement(): Long = getAndUpdate { it + 1 }
fun AtomicRef<Int>.getAndIncrement(): Int = getAndUpdate { it + 1 }
@JvmName("decrementAndGetLong")
fun AtomicRef<Long>.decrementAndGet(): Long = updateAndGet { it - 1 }
fun AtomicRef<Int>.decrementAndGet(): Int = updateAndGet { it - 1 }
@JvmName("addAndGetLong")
fun AtomicRef<Long>.addAndGet(delta: Long): Long = updateAndGet { it + delta }
fun AtomicRef<Int>.addAndGet(delta: Int): Int = updateAndGet { it + delta }

private val longCounter = AtomicLong()

/** A number no earlier call in this process gave. */
fun nextLongValue(): Long = longCounter.incrementAndGet()
