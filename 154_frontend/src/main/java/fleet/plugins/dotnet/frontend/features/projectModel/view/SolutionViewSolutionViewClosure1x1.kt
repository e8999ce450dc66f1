package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.ChangeScope

// Clears the pending selection target of the view.
internal class SolutionViewSolutionViewClosure1x1(private val view: SolutionView) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Writing null marks that no selection is pending; this needs a change scope, so it only runs
    // inside a transaction.
    changeScope.set(view, SolutionView.TargetToSelectAttr, null)
  }
}
