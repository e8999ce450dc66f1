package fleet.common.code.daemon

import com.jetbrains.rhizomedb.EID
import fleet.common.document.DocumentEntity
import fleet.common.user.UserEntity

/** [SharedDaemonSettings] as made by its entity type: each property reads and writes its attribute. */
internal data class SharedDaemonSettingsData(override val eid: EID) : SharedDaemonSettings {
  override var owner: UserEntity by SharedDaemonSettings.ownerAttr
  override var document: DocumentEntity by SharedDaemonSettings.documentAttr
  override var enableUsages: Boolean by SharedDaemonSettings.enableUsagesAttr
  override var enableSub: Boolean by SharedDaemonSettings.enableSubAttr
  override var enableRun: Boolean by SharedDaemonSettings.enableRunAttr
  override var enableSuper: Boolean by SharedDaemonSettings.enableSuperAttr
  override var enableHints: Boolean by SharedDaemonSettings.enableHintsAttr
}
