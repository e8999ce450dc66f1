package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.rebase.initWorkspaceClock

/** Setup change made before the workspace transactor view opens: makes sure the workspace clock exists. */
internal object WithWorkspaceServerWithWorkspaceTransactorViewClosure2 : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.initWorkspaceClock()
  }
}
