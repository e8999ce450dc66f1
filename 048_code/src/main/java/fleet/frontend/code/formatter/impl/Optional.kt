/*
 * Wraps a nullable value as Some or None: from turns null into None and anything else into Some,
 * and unwrap turns it back into a nullable.
 */
package fleet.frontend.code.formatter.impl

sealed class Optional<out T> {
  data class Some<T>(val payload: T) : Optional<T>()
  data class None<T>(val useless: Unit = Unit) : Optional<T>()

  fun unwrap(): T? = when (this) {
      is Some -> this.payload
      is None -> null
  }

  companion object {
      fun <T> from(item: T?): Optional<T> {
          return if (item == null) {
            // Built with the default Unit field, so all None values compare equal as data classes.
            None()
          }
          else {
            Some(item)
          }
      }
  }
}
