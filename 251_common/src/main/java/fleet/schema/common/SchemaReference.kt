package fleet.schema.common

import fleet.util.openmap.BoundedOpenMap
import java.lang.ref.WeakReference

/**
 * A schema that delegates checking to the schema it is linked to.
 * The target is held weakly.
 */
class SchemaReference : Schema() {
  override val meta: BoundedOpenMap<Meta, Any> = BoundedOpenMap.empty()
  private var _inner: WeakReference<Schema>? = null
  /**
   * Throws if read before linkTo or after the target has been garbage collected.
   */
  val inner get() = _inner!!.get()!!

  /**
   * Relinking replaces the previous target; the caller must keep the target strongly reachable.
   */
  fun linkTo(target: Schema) {
    _inner = WeakReference(target)
  }

  override fun <T> checkInner(node: Checkable<T>): SchemaCheckingResult<T> {
    return inner.check(node)
  }
}
