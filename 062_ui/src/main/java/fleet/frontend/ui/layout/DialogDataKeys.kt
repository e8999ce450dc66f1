/*
 * Holds the data keys used to look up the dialog's layout entity, its dialog entity and the
 * permission to close on cancel.
 */
package fleet.frontend.ui.layout

import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LayoutEntity

import elnovia.model.LastAppearedDataKey

internal object DialogDataKeys {
  val DialogEntity = LastAppearedDataKey<LayoutEntity>("fleet.frontend/dialog")
  val AllowCloseOnCancel = LastAppearedDataKey<Unit>("fleet.frontend/dialog-cancel-close")

  /**
   * DialogEntity and dialogEntity would both compile to getDialogEntity, so this getter is renamed
   * to avoid the clash.
   */
  @get:JvmName("getDialogEntityKey")
  val dialogEntity = LastAppearedDataKey<DialogEntity<*>>("fleet.frontend/dialog-entity")

  @get:JvmName("getAllowCloseOnCancelKey")
  val allowCloseOnCancel = AllowCloseOnCancel
}
