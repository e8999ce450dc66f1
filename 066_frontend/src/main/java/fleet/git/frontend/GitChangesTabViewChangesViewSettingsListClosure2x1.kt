/*
 * Database change that toggles the amend flag of the stored commit settings and leaves their other
 * fields as they were.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

internal class GitChangesTabViewChangesViewSettingsListClosure2x1(
  private val settings: ChangesViewSettingsEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync:  ChangeScope) {
      require(settings.exists())
      // Throws if no commit settings are stored, so callers must only offer this toggle when they
      // exist.
      val oldSettings = settings.commitSettings!!
      changeAsync.set(
        settings,
        ChangesViewSettingsEntity.commitSettingsAttr,
        oldSettings.copy(
          amend = !oldSettings.amend,
        ),
      )
  }
}
