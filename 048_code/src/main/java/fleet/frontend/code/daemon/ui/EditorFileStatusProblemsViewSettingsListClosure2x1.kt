/*
 * ChangeScope lambda that inverts the byLineNumber flag of the settings entity.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

// Flips sorting of the problems view by line number.
internal class EditorFileStatusProblemsViewSettingsListClosure2x1(private val settings: ProblemsViewSettingsEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // A retracted entity makes require throw IllegalArgumentException.
    require(settings.exists())

    // The copy keeps every other sort setting and negates only byLineNumber.
    scope.set(settings, ProblemsViewSettingsEntity.sortBySettingsAttr, settings.sortBySettings.copy(byLineNumber = !settings.sortBySettings.byLineNumber))
  }
}
