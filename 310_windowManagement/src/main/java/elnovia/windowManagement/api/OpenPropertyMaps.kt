package elnovia.windowManagement.api

/** Values of OwnerType's properties, each read with its key; values are bounded by V. */
interface BoundedOpenPropertyMap<OwnerType, out V> {
  operator fun <T> get(key: PropertyKey<T, in OwnerType>): T?

  val keys: Set<PropertyKey<*, in OwnerType>>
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

  fun remove(key: PropertyKey<*, in OwnerType>) {
    values.remove(key)
  }

  override fun toString(): String = values.toString()
}
