/*
 * Resets commit state in one database change by turning amend off in the commit settings and
 * clearing the stored message.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class GitChangesTabViewDoCommitClosure4x1(
  private val viewSettings: ChangesViewSettingsEntity,
  private val commitMessageHolder: GitCommitMessageEntity,
) : Function1<ChangeScope, Unit> {

  override fun invoke(changeScope: ChangeScope) {
    // The !! throws if commitSettings is null.
    changeScope.set(viewSettings, ChangesViewSettingsEntity.commitSettingsAttr, viewSettings.commitSettings!!.copy(amend = false))
    commitMessageHolder.setMessage(changeScope, "")
  }
}
