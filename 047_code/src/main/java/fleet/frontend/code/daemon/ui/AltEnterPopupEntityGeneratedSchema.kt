/*
 * Holds one Long value per popup attribute and serves as the rhizomedb EntityFactory that builds
 * popup entities from an entity id.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * All eighteen Long values are read-only and fixed at construction.
 */
class AltEnterPopupEntityGeneratedSchema(
  val documentAttr: Long,
  val editorAttr: Long,
  val anchorAttr: Long,
  val pointAttr: Long,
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
  /**
   * Passes eid and initialized through unchanged and hands the new entity this schema object, so
   * every entity made by one factory shares the same instance.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = AltEnterPopupEntityGeneratedImpl(eid, initialized, this)
}
