package fleet.kernel

import java.util.concurrent.ConcurrentHashMap

/** The values attached to a [Transactor]; a value under a [KernelMetaKey] is read with its own type. */
class KernelMeta private constructor(private val map: ConcurrentHashMap<Any, Any>) : MutableMap<Any, Any> by map {
  constructor() : this(ConcurrentHashMap())

  @Suppress("UNCHECKED_CAST")
  operator fun <T : Any> get(key: KernelMetaKey<T>): T? = map[key] as T?

  override fun equals(other: Any?): Boolean = map == other
  override fun hashCode(): Int = map.hashCode()
  override fun toString(): String = map.toString()
}
