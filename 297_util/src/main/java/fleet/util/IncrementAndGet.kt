package fleet.util

@JvmName("incrementAndGetLongOf")
fun incrementAndGet(ref: AtomicRef<Long>): Long = ref.incrementAndGet()

@JvmName("incrementAndGetIntOf")
fun incrementAndGet(ref: AtomicRef<Int>): Int = ref.incrementAndGet()
