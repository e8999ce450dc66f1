/*
 * Inside a change, creates one DisableFormattingSettingsSyncEntity, but only when none exist yet
 * and the lookup by its eid returns an entity.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

import kotlin.Unit

internal object FormatterDisableIndentationSettingsSyncClosure3 : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (DisableFormattingSettingsSyncEntity.all().isEmpty()) {
      if (entity(DisableFormattingSettingsSyncEntity.eid) != null) {
        change.new(DisableFormattingSettingsSyncEntity)
      }
    }
  }
}
