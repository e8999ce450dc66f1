/*
 * Ensures one ForceEnableFormattingSettingsSyncEntity exists: when none is found, the change first
 * registers the entity type, then creates an instance.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.ChangeScope

import kotlin.Unit

internal object FormatterForceEnableIndentationSettingsSyncClosure2 : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (ForceEnableFormattingSettingsSyncEntity.all().isEmpty()) {
      change.register(ForceEnableFormattingSettingsSyncEntity)
      change.new(ForceEnableFormattingSettingsSyncEntity)
    }
  }
}
