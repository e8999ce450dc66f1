// Stands in for runtime.reactive.SequentialLifetimes of the team-tools client runtime library:
// only the members this project calls.
package runtime.reactive

import libraries.coroutines.extra.Lifetime
import libraries.coroutines.extra.LifetimeSource

/**
 * Hands out lifetimes one after another, each nested in [parent]: taking the next one ends the one
 * handed out before it.
 */
class SequentialLifetimes(private val parent: Lifetime) {
  private var current: LifetimeSource? = null

  fun next(): Lifetime = synchronized(this) {
    current?.terminate()
    LifetimeSource(parent).also { current = it }
  }
}
