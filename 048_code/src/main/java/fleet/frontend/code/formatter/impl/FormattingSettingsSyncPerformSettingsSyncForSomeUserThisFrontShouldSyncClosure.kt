package fleet.frontend.code.formatter.impl

import fleet.frontend.code.formatter.api.DisableFormattingSettingsSyncEntity
import fleet.frontend.code.formatter.api.ForceEnableFormattingSettingsSyncEntity

/** This frontend syncs indent settings unless syncing was disabled; forced enabling wins over disabling. */
internal object FormattingSettingsSyncPerformSettingsSyncForSomeUserThisFrontShouldSyncClosure : () -> Boolean {
  override fun invoke(): Boolean =
    ForceEnableFormattingSettingsSyncEntity.all().isNotEmpty() || DisableFormattingSettingsSyncEntity.all().isEmpty()
}
