/*
 * Change-scope callback that makes no changes and returns Unit when invoked.
 */
package fleet.frontend.settings.changer

import com.jetbrains.rhizomedb.ChangeScope

internal object JsonSettingsChangerForceChangePropertyClosure2 : (ChangeScope) -> Unit {
  override operator fun invoke(changeScope: ChangeScope) = Unit
}
