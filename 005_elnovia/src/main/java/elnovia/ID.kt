package elnovia

import androidx.compose.runtime.Composable
import java.util.concurrent.atomic.AtomicLong

/** An identity: ID() is new each time, ID.NULL is none. */
class ID private constructor(val value: Long) {
  constructor() : this(counter.incrementAndGet())

  override fun equals(other: Any?): Boolean = other is ID && other.value == value
  override fun hashCode(): Int = value.hashCode()
  override fun toString(): String = "ID($value)"

  companion object {
    private val counter = AtomicLong()
    val NULL: ID = ID(0L)

    fun nextIdDoNotUse(): ID = ID()
  }
}

/** An identity kept at this place of the composition. */
@Composable
fun ID(context: ElnoviaContext): ID = androidx.compose.runtime.remember { ID() }
