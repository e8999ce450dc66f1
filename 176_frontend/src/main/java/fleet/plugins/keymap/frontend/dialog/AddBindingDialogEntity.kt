/*
 * Dialog entity for adding a key binding, holding the keymap changer and the trigger being bound.
 */
package fleet.plugins.keymap.frontend.dialog

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.document.DocumentRetainerEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.plugins.keymap.frontend.JsonKeymapChanger
import elnovia.model.Trigger

internal interface AddBindingDialogEntity : LegacyDialogEntity {
  var keymapChanger: JsonKeymapChanger
  var trigger: Trigger
  /**
   * CascadeDeleteBy deletes this dialog when its retainer is deleted.
   */
  @CascadeDeleteBy var documentRetainer: DocumentRetainerEntity
}
