// Stands in for the team-tools API client's resolving of record references.
package circlet.platform.client

import circlet.platform.api.Ref
import libraries.coroutines.extra.Lifetime
import runtime.reactive.Property
import kotlinx.coroutines.Job
import java.util.concurrent.CopyOnWriteArrayList

/** The record this reference names; fails when the client has not loaded it. */
fun <T> Ref<T>.resolve(): T = loaded ?: throw NoSuchElementException("Record $id is not loaded")

/** The record this reference names, or null when the client has not loaded it. */
fun <T> Ref<T>.resolveOrNull(): T? = loaded

/** The changes of a record, told to the handlers added with [forEach] while their lifetime lasts. */
class RecordChanges<T> {
  private val handlers = CopyOnWriteArrayList<(T) -> Unit>()

  fun forEach(lifetime: Lifetime, handler: (T) -> Unit) {
    handlers.add(handler)
    lifetime.coroutineContext[Job]?.invokeOnCompletion { handlers.remove(handler) }
  }

  internal fun fire(value: T) = handlers.forEach { it(value) }
}

/** The current value of a record and its changes. */
class RecordProperty<T>(initial: T) : Property<T> {
  override var value: T = initial
    private set

  val changes: RecordChanges<T> = RecordChanges()

  /** Takes [newValue] as the record's value and tells the handlers of [changes]. */
  fun update(newValue: T) {
    value = newValue
    changes.fire(newValue)
  }
}

/** The live value of the record [ref] names; fails when the client has not loaded it. */
fun <T> property(ref: Ref<T>): RecordProperty<T> = RecordProperty(ref.resolve())
