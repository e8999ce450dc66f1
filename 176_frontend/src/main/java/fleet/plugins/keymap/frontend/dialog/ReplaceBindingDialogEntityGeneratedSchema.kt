/*
 * Carries the ten attribute ids a replace-binding dialog entity needs. As an EntityFactory, it
 * turns an entity id into a ReplaceBindingDialogEntityGeneratedImpl that resolves its properties
 * through those ids.
 */
package fleet.plugins.keymap.frontend.dialog

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ReplaceBindingDialogEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val documentRetainerAttr: Long,
  val keymapChangerAttr: Long,
  val oldChordAttr: Long,
  val triggerAttr: Long,
): EntityFactory {
  /**
   * Each call builds a fresh object that shares this schema; nothing is cached by eid.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ReplaceBindingDialogEntityGeneratedImpl(eid, initialized, this)
  }
}
