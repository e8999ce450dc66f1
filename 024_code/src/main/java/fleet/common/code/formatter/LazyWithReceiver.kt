package fleet.common.code.formatter

import java.util.WeakHashMap
import kotlin.reflect.KProperty

// Computes the value once per receiver; receivers are held weakly.
internal class LazyWithReceiver<This, Return>(
  val initializer: (This) -> Return
) {
  private val values = WeakHashMap<This, Return>()
  operator fun getValue(thisRef: Any, property: KProperty<*>): Return {
    // WeakHashMap is not thread-safe, so lookup and first computation share one lock, and
    // initializer runs at most once per receiver.
    synchronized(values) {
      @Suppress("UNCHECKED_CAST")
      thisRef as This
      return values.getOrPut(thisRef, { initializer(thisRef) })
    }
  }
}
