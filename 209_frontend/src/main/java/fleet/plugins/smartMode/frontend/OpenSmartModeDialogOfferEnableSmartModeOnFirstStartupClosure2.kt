/*
 * Returns true once any shared workspace root entity exists, and false while none exist.
 */
package fleet.plugins.smartMode.frontend

import fleet.common.fs.SharedWorkspaceRootEntity

internal object OpenSmartModeDialogOfferEnableSmartModeOnFirstStartupClosure2 : Function0<Boolean> {
  override fun invoke(): Boolean = SharedWorkspaceRootEntity.all().isNotEmpty()
}
