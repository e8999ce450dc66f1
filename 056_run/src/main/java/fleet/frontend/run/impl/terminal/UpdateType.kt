/*
 * Three singleton update kinds, scroll, nothing or closed, form a closed hierarchy.
 */
package fleet.frontend.run.impl.terminal

sealed class UpdateType {
  object UpdateScroll : UpdateType()
  object UpdateNothing : UpdateType()
  object Closed : UpdateType()
}
