package elnovia.windowManagement.api

/** Values of OwnerType's properties, each read with its key; values are bounded by V. */
interface BoundedOpenPropertyMap<OwnerType, out V> {
  operator fun <T> get(key: PropertyKey<T, in OwnerType>): T?

  val keys: Set<PropertyKey<*, in OwnerType>>

  /** The keys with their values, in the order of [keys]. */
  @Suppress("UNCHECKED_CAST")
  fun asMap(): Map<PropertyKey<*, in OwnerType>, V> =
    keys.associateWith { key -> get(key as PropertyKey<Any?, in OwnerType>) as V }
}

/** A [BoundedOpenPropertyMap] that can be filled and changed. */
class MutableBoundedOpenPropertyMap<OwnerType, V> : BoundedOpenPropertyMap<OwnerType, V> {
  private val values = LinkedHashMap<PropertyKey<*, in OwnerType>, Any?>()

  @Suppress("UNCHECKED_CAST")
  override operator fun <T> get(key: PropertyKey<T, in OwnerType>): T? = values[key] as T?

  override val keys: Set<PropertyKey<*, in OwnerType>>
    get() = values.keys

  operator fun <T : V> set(key: PropertyKey<T, in OwnerType>, value: T) {
    values[key] = value
  }

  /** Stores [value] under [key] whatever the key's value type: for maps that hold one bounded value (such as an implementation) per key. */
  fun putBounded(key: PropertyKey<*, in OwnerType>, value: V) {
    values[key] = value
  }

  /** The value stored under [key] by [putBounded]. */
  @Suppress("UNCHECKED_CAST")
  fun getBounded(key: PropertyKey<*, in OwnerType>): V? = values[key] as V?

  fun remove(key: PropertyKey<*, in OwnerType>) {
    values.remove(key)
  }

  override fun toString(): String = values.toString()
}
