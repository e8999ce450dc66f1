/*
 * A stateless function object whose invoke always returns false.
 */
package fleet.supervisor.impl.dockui.licensing

internal object LicenseAgreementDialogWithContentPopupShowPopupClosure1x1 : () -> Boolean {
  override fun invoke(): Boolean = false
}
