package elnovia.windowManagement.api

/** A kind of event, named by its identifier; the companion object of each event interface. */
open class EventType<T>(val identifier: String) {
  override fun toString(): String = identifier
}

/** An event of kind T: its type, its data by name and the time it happened. */
class Event<out T>(
  val type: EventType<*>,
  val data: Map<String, Any?> = emptyMap(),
  val timestamp: Long = System.currentTimeMillis(),
) {
  operator fun get(name: String): Any? = data[name]

  /** The identifier of the event's type, to tell kinds of events apart. */
  val identifier: String get() = type.identifier

  fun isOfType(type: EventType<*>): Boolean = this.type == type

  override fun toString(): String = "Event($type, $data)"
}

fun Event<*>.isOfType(type: EventType<*>): Boolean = this.type == type

/** Calls f with this event seen as one of the given type, if it is one; null otherwise. */
@Suppress("UNCHECKED_CAST")
inline fun <T, R> Event<*>.letIfIs(type: EventType<T>, f: (Event<T>) -> R): R? =
  if (isOfType(type)) f(this as Event<T>) else null

/** Whether a handler used an event; unhandled events go on to the next handler. */
enum class EventHandlerResult { Handled, Unhandled }
