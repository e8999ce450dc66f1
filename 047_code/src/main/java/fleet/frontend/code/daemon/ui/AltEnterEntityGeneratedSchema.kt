/*
 * Holds one Long attribute id per entity property and acts as an EntityFactory. create turns an
 * entity id and an initialized flag into an AltEnterEntityGeneratedImpl that receives this same
 * schema, so every entity built by one factory shares one set of ids.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AltEnterEntityGeneratedSchema(
  val documentAttr: Long,
  val editorAttr: Long,
  val appliedFixAttr: Long,
  val currentFixSettingsAttr: Long,
  val descriptionHeaderAttr: Long,
  val fetchedInsertionsAttr: Long,
  val fixConfirmedAttr: Long,
  val modalAttr: Long,
  val modeAttr: Long,
  val postlinePopupAttr: Long,
  val preselectedFixToApplyAttr: Long,
  val quickFixesAttr: Long,
  val resultApplyingJobAttr: Long,
  val selectedIndexForDetailAttr: Long,
  val settingDialogsIndicesAttr: Long,
  val targetOffsetAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    AltEnterEntityGeneratedImpl(eid, initialized, this)
}
