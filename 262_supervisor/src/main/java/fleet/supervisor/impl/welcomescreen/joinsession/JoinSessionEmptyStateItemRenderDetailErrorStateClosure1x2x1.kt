/*
 * Supplies the initial error flag, which is always false.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

internal object JoinSessionEmptyStateItemRenderDetailErrorStateClosure1x2x1 : () -> Boolean {
  override fun invoke(): Boolean = false

}
