package fleet.plugins.space.view

import elnovia.StateCell
import elnovia.model.PresenterScope
import elnovia.readNonReactive

internal class AddAccountDialogSignInToSpaceViewClosure3x2x1(
  private val server: StateCell<String?>,
  private val isUrlValid: Boolean,
) : (PresenterScope) -> Unit {
  override fun invoke(presenter: PresenterScope) {
    // Shown only when the server is non-blank and the URL is valid; null, empty or blank hides it.
    presenter.hidden = server.readNonReactive().isNullOrBlank() || !isUrlValid
  }
}
