/*
 * Models one experiment arm as a numeric id, a label and the bucket range it claims; Undefined
 * claims no buckets and carries id -1.
 */
package fleet.aiCompletion.frontend

import kotlin.ranges.IntRange

sealed class ABGroup(val id: Int, val description: String, val buckets: IntRange) {
  class Control(id: Int, description: String, buckets: IntRange) : ABGroup(id, description, buckets)
  class Variation(id: Int, description: String, buckets: IntRange) : ABGroup(id, description, buckets)
  data object Undefined : ABGroup(UNDEFINED_GROUP_ID, "Undefined", IntRange.EMPTY)

  companion object {
    const val UNDEFINED_GROUP_ID = -1
  }
}
