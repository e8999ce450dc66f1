/*
 * Declares what a replace-binding dialog keeps besides its LegacyDialogEntity fields: the keymap
 * changer, the trigger and the chord being replaced.
 */
package fleet.plugins.keymap.frontend.dialog

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.document.DocumentRetainerEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.plugins.keymap.frontend.JsonKeymapChanger
import elnovia.model.Trigger
import elnovia.ui.events.Chord

interface ReplaceBindingDialogEntity : LegacyDialogEntity {

  var keymapChanger: JsonKeymapChanger
  var trigger: Trigger
  var oldChord: Chord

  /**
   * In rhizomedb, this dialog entity is deleted when the referenced retainer entity is deleted.
   */
  @CascadeDeleteBy
  var documentRetainer: DocumentRetainerEntity

}
