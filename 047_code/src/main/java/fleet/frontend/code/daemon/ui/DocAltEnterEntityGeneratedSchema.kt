/*
 * Holds the ids of DocAltEnterEntity's sixteen attributes, supplied by
 * DocAltEnterEntityGeneratedRegistrar. It also serves as the EntityFactory that builds entity
 * instances from those ids.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocAltEnterEntityGeneratedSchema(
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
     * Each entity this factory creates receives this schema instance, so every entity shares one
     * set of attribute ids.
     */
    override fun create(eid: Int, initialized: Boolean): Entity {
        return DocAltEnterEntityGeneratedImpl(eid, initialized, this)
    }
}
