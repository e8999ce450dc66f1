/*
 * Icon-list supplier that always returns null, never a list.
 */
package fleet.supervisor.impl.dockui

internal object DockWindowViewDockWindowIconsStateClosure1x1 : () -> List<kotlin.ByteArray>? {
  override fun invoke(): List<kotlin.ByteArray>? {
    return null
  }
}
