/*
 * Records at most once that the open-smart-mode offer was shown. It creates the OpenSmartModeShown
 * marker only when none is found, and returns whether it created one.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.core.frontendDbStorageKey
import fleet.kernel.Durable

internal object OpenSmartModeDialogOfferEnableSmartModeOnFirstStartupCreatedClosure : Function1<ChangeScope, Boolean> {
  override fun invoke(p1: ChangeScope): Boolean {
    return if (OpenSmartModeShown.singleOrNull() == null) {
      p1.new(OpenSmartModeShown) {
        // Tags the new marker with the frontend storage key through the durable storage-key
        // attribute.
        it.set(Durable.storageKeyAttr, frontendDbStorageKey)
      }
      true
    }
    else {
      false
    }
  }
}
