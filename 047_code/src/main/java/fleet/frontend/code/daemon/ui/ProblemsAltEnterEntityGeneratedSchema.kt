/*
 * Holds the numeric ids of the sixteen ProblemsAltEnterEntity attributes and, as the
 * EntityFactory, builds entity instances that receive this schema.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ProblemsAltEnterEntityGeneratedSchema(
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
  val targetOffsetAttr: Long
) : EntityFactory {
  /**
   * Passes itself along, so every created ProblemsAltEnterEntityGeneratedImpl shares these
   * attribute ids, while eid and initialized are forwarded unchanged.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ProblemsAltEnterEntityGeneratedImpl(eid, initialized, this)
  }
}
