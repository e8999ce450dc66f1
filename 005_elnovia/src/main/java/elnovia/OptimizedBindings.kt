/*
 * Holds bindings in two tiers: a 12-slot array indexed by a key's optimizedLookupIndex, and a
 * persistent map for keys whose index is -1. Reads choose the tier from that index. Writes go
 * through Builder, which copies the array or opens a map builder only on the first write to that
 * tier; build reuses any untouched tier from the original. plus merges slot by slot with the right
 * side winning, and capture rewrites entries through their key's capture function.
 */
package elnovia

import java.util.Arrays

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf

internal data class OptimizedBindings(
  val optimizedEntries: Array<OptimizedEntry<Any>?>,
  val map: PersistentMap<ElnoviaKey<Any>, Any>,
) : Bindings {
  override fun <T> get(key: ElnoviaKey<T>): T? {
    // An index of -1 sends the lookup to the map; any other index is a slot in the array.
    return if (key.optimizedLookupIndex != -1) {
      optimizedEntries[key.optimizedLookupIndex]?.value
    } else {
      map[key as ElnoviaKey<Any>]
    } as T?
  }

  override fun plus(other: Bindings): Bindings = when {
    // An empty side adds nothing, so the other side is returned as is and nothing is allocated.
    optimizedEntries.isEmpty() && map.isEmpty() -> other

    other is OptimizedBindings &&
      other.optimizedEntries.isEmpty() && other.map.isEmpty() -> this

    else -> when (other) {
      is CapturedBindings -> plus(other.unbox())

      is MapBindings -> update {
        for ((key, value) in other.map) {
          set(key as ElnoviaKey<Any>, value)
        }
      }

      is OptimizedBindings -> {
        // Slot i takes the other entry when present, else this one; if both fill slot 3, the
        // other's value wins.
        val mergedOptimizedEntries = Array(12) { i ->
          other.optimizedEntries[i] ?: optimizedEntries[i]
        }

        // For keys present in both maps, the other map's value replaces this one's.
        val mergedMap = map.putAll(other.map)

        OptimizedBindings(mergedOptimizedEntries, mergedMap)
      }
    }
  }

  override fun update(block: Bindings.Builder.() -> Unit): Bindings {
    val builder = Builder(this)
    builder.block()
    return builder.build()
  }

  override fun capture(): CapturedBindings = CapturedBindings(
    update {
      optimizedEntries.forEach { optimizedEntry ->
        if (optimizedEntry != null) {
          val (key, value) = optimizedEntry
          // Only keys with a capture function are rewritten; other entries keep their value.
          key.capture?.let { set(key, it(value) as Any) }
        }
      }

      for ((key, value) in map) {
        key.capture?.let { set(key, it(value)!!) }
      }
    }
  )

  data class OptimizedEntry<T : Any>(val key: ElnoviaKey<T>, val value: T)

  class Builder(val original: OptimizedBindings? = null) : Bindings.Builder {
    var optimizedEntries: Array<OptimizedEntry<Any>?>? = null
    var mutableMap: PersistentMap.Builder<ElnoviaKey<Any>, Any>? = null

    override fun <T : Any> set(key: ElnoviaKey<T>, value: T) {
      // Writing a value equal to the current one touches neither tier, so build can return the
      // original itself.
      if (get(key) != value) {
        if (key.optimizedLookupIndex != -1) {
          if (optimizedEntries == null) {
            // The array is copied on the first array write, so the original's slots are never
            // changed.
            optimizedEntries = original?.optimizedEntries?.copyOf()
              ?: arrayOfNulls(12)
          }

          optimizedEntries!![key.optimizedLookupIndex] = OptimizedEntry(key as ElnoviaKey<Any>, value)
        } else {
          if (mutableMap == null) {
            // A builder over the original map leaves original.map unchanged.
            mutableMap = original?.map?.builder() ?: persistentMapOf<ElnoviaKey<Any>, Any>().builder()
          }

          mutableMap!![key as ElnoviaKey<Any>] = value
        }
      }
    }

    override fun build(): Bindings = when {
      // With no writes, the original object is returned, or Bindings.empty when there is none.
      optimizedEntries == null && mutableMap == null ->
        original ?: Bindings.empty

      else -> OptimizedBindings(
        optimizedEntries
          ?: original?.optimizedEntries
          ?: emptyOptimizedEntries,
        mutableMap?.build()
          ?: original?.map
          ?: persistentMapOf(),
      )
    }

    // Pending writes are read first; a tier not yet written falls back to the original.
    override fun <T> get(key: ElnoviaKey<T>): T? {
      return if (key.optimizedLookupIndex != -1) {
        if (optimizedEntries != null) {
          optimizedEntries!![key.optimizedLookupIndex]?.value
        } else {
          original?.optimizedEntries
            ?.get(key.optimizedLookupIndex)
            ?.value
        }
      } else {
        if (mutableMap != null) {
          mutableMap!![key as ElnoviaKey<Any>]
        } else {
          original?.map
            ?.get(key as ElnoviaKey<Any>)
        }
      } as T?
    }

    // Entries are compared by content; the original bindings are not part of equality.
    override fun equals(other: Any?): Boolean =
      this === other || other is Builder &&
        Arrays.equals(optimizedEntries, other.optimizedEntries) &&
        mutableMap == other.mutableMap

    // Uses the same fields as equals, so equal builders hash alike.
    override fun hashCode(): Int =
      31 * Arrays.hashCode(optimizedEntries) + (mutableMap?.hashCode() ?: 0)
  }

  // Entries are compared by content rather than by array identity.
  override fun equals(other: Any?): Boolean =
    this === other || other is OptimizedBindings &&
      Arrays.equals(optimizedEntries, other.optimizedEntries) &&
      map == other.map

  /**
   * Uses the same fields as equals, so bindings with equal content hash alike.
   */
  override fun hashCode(): Int =
    31 * Arrays.hashCode(optimizedEntries) + map.hashCode()
}
