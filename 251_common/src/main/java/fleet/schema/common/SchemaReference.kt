package fleet.schema.common

import fleet.util.openmap.BoundedOpenMap
import java.lang.ref.WeakReference

/**
 * A schema that delegates checking to the schema it is linked to.
 * The target is held strongly.
 */
class SchemaReference : Schema() {
  override val meta: BoundedOpenMap<Meta, Any> = BoundedOpenMap.empty()
  private var _inner: WeakReference<Schema>? = null
  private var _target: Schema? = null
  /**
   * Throws if read before linkTo.
   */
  val inner get() = _inner!!.get()!!

  /**
   * Relinking replaces the previous target.
   */
  fun linkTo(target: Schema) {
    _target = target
    _inner = WeakReference(target)
  }

  override fun <T> checkInner(node: Checkable<T>): SchemaCheckingResult<T> {
    return inner.check(node)
  }
}
