/*
 * A constant predicate that returns false on every call and holds no state.
 */
package fleet.frontend.run.impl.terminal.view

private object NotAlternativeBuffer : Function0<Boolean> {
  override fun invoke() = false
}
