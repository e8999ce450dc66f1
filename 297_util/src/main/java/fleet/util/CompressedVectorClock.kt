package fleet.util

import kotlinx.serialization.Serializable

/**
 * How many events of each participant a state has seen. One clock is at least another when it has seen
 * every event the other has seen; two clocks neither of which is at least the other are concurrent.
 */
@Serializable
data class VectorClock(val clock: Map<UID, Long> = emptyMap()) {
  operator fun get(participant: UID): Long = clock[participant] ?: 0L

  /** This clock with one more event of [participant]. */
  fun tick(participant: UID): VectorClock = VectorClock(clock + (participant to get(participant) + 1))

  /** The least clock that is at least this one and [other]. */
  fun merge(other: VectorClock): VectorClock =
    VectorClock((clock.keys + other.clock.keys).associateWith { maxOf(get(it), other[it]) })

  /** Whether this clock has seen every event that [other] has seen. */
  fun isAtLeast(other: VectorClock): Boolean = other.clock.all { (participant, count) -> get(participant) >= count }

  /** Whether both clocks have seen events the other has not. */
  fun isConcurrentWith(other: VectorClock): Boolean = !isAtLeast(other) && !other.isAtLeast(this)

  /** The same clock in its short form for sending: participants without events are left out. */
  fun compressed(): CompressedVectorClock =
    CompressedVectorClock(clock.filterValues { it > 0 }.mapKeys { it.key.id })
}

/** The short form of a [VectorClock] sent between processes: participants by id, those without events left out. */
@Serializable
data class CompressedVectorClock(val clock: Map<String, Long> = emptyMap()) {
  fun decompress(): VectorClock = VectorClock(clock.mapKeys { UID.fromString(it.key) })

  override fun toString(): String = "CompressedVectorClock$clock"
}
