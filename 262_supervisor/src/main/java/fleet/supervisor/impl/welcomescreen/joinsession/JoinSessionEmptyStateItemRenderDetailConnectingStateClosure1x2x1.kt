/*
 * Supplies the initial connecting flag, which is always false.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

internal object JoinSessionEmptyStateItemRenderDetailConnectingStateClosure1x2x1 : () -> Boolean {
  override fun invoke(): Boolean = false
}
