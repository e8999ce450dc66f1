/*
 * Database change that flips the by-directory flag in the changes-view grouping settings and
 * copies every other grouping option unchanged.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

internal class GitChangesTabViewChangesViewSettingsListClosure1x1(
  private val settings: ChangesViewSettingsEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync:  ChangeScope) {
      // Fails if the settings entity no longer exists when the change runs.
      require(settings.exists())
      changeAsync.set(
        settings,
        ChangesViewSettingsEntity.groupBySettingsAttr,
        settings.groupBySettings.copy(
          byDirectory = !settings.groupBySettings.byDirectory,
        ),
      )
  }
}
