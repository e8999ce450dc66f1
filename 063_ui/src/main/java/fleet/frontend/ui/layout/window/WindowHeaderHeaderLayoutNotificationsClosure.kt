/*
 * Supplies a constant false for the header layout's notifications flag.
 */
package fleet.frontend.ui.layout.window


internal object WindowHeaderHeaderLayoutNotificationsClosure : Function0<Boolean> {
  override fun invoke(): Boolean = false
}
