/*
 * Describes a view as a builder function that configures a ViewBuilder and returns a Renderer,
 * with or without an attached entity.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity

sealed class View<T : Any> {
  internal abstract val builder: ViewBuilder<T>.(ViewHandle<T>) -> Renderer

  data class WithoutEntity<T : Any>(
    override val builder: ViewBuilder<T>.(ViewHandle<T>) -> Renderer,
  ) : View<T>()

  /**
   * Data-class equality compares both the entity and the builder lambda, which lambdas compare by
   * reference.
   */
  data class WithEntity<T : Any, E : Entity>(
    val entity: E,
    override val builder: ViewBuilder<T>.(ViewHandle<T>) -> Renderer,
  ) : View<T>()
}
