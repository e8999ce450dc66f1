// Stand-in for the AI platform's multiplatform time values.
package ai.grazie.utils.mpp.time

/** A moment as milliseconds since the epoch. */
data class Timestamp(val millis: Long) : Comparable<Timestamp> {
  fun after(other: Timestamp): Boolean = millis > other.millis
  fun before(other: Timestamp): Boolean = millis < other.millis
  operator fun plus(duration: Duration): Timestamp = Timestamp(millis + duration.millis)
  operator fun minus(other: Timestamp): Duration = Duration(millis - other.millis)
  override fun compareTo(other: Timestamp): Int = millis.compareTo(other.millis)
  override fun toString(): String = java.time.Instant.ofEpochMilli(millis).toString()

  companion object {
    fun now(): Timestamp = Timestamp(System.currentTimeMillis())
    fun epoch(): Timestamp = Timestamp(0)
  }
}

data class Duration(val millis: Long) : Comparable<Duration> {
  override fun compareTo(other: Duration): Int = millis.compareTo(other.millis)

  companion object {
    val ZERO: Duration = Duration(0)
    fun millis(value: Long): Duration = Duration(value)
    fun seconds(value: Long): Duration = Duration(value * 1000)
    fun minutes(value: Long): Duration = Duration(value * 60_000)
    fun hours(value: Long): Duration = Duration(value * 3_600_000)
  }
}
