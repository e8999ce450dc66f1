@file:JvmName("AtomicRefEmpty")

package fleet.util

/** An [AtomicRef] that holds nothing yet; [AtomicRef.get] gives null until a value is set. */
@Suppress("UNCHECKED_CAST")
fun <T> AtomicRef(): AtomicRef<T> = AtomicRef(null as T)
