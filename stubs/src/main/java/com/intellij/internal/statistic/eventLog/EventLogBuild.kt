// Stand-in for the statistics validator's build number.
package com.intellij.internal.statistic.eventLog

/** A build number such as 233.11799.1, compared part by part. */
class EventLogBuild(private val components: IntArray) : Comparable<EventLogBuild> {
  override fun compareTo(other: EventLogBuild): Int {
    for (i in 0 until maxOf(components.size, other.components.size)) {
      val c = components.getOrElse(i) { 0 }.compareTo(other.components.getOrElse(i) { 0 })
      if (c != 0) return c
    }
    return 0
  }

  override fun equals(other: Any?): Boolean = other is EventLogBuild && compareTo(other) == 0
  override fun hashCode(): Int = components.dropLastWhile { it == 0 }.hashCode()
  override fun toString(): String = components.joinToString(".")

  companion object {
    /** The build of [text], or null when it holds no number. */
    fun fromString(text: String?): EventLogBuild? {
      val parts = text?.substringAfter('-')?.split('.')?.map { it.toIntOrNull() ?: return null } ?: return null
      return if (parts.isEmpty()) null else EventLogBuild(parts.toIntArray())
    }
  }
}
