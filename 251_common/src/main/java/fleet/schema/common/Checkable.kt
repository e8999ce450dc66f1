package fleet.schema.common

import kotlin.reflect.KClass

// used by [Schema.checkInner]
// typically it's json tree
interface Checkable<T> {
  // typically JsonElement
  val value: T

    /**
     * Callers should test this before asking for a map, list or cast value.
     */
    val isNull: Boolean

  // returns null if it's not object/map
  fun asMap(): List<Property<T>>?
  // null if it's not array
  fun asList(): List<Checkable<T>>?
  // null if can't be cast
  fun <R: Any> asOf(kClass: KClass<R>): R?

  // if T == JsonElement, [whole] == parent
  data class Property<T>(val whole: T, val key: Checkable<T>, val value: Checkable<T>)
}
