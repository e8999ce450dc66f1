package fleet.plugins.space.view

import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.stateCellNoRemember
import kotlin.test.Test
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class SignInActionShownForValidUrlTest {
  private fun presentation(server: String?, isUrlValid: Boolean) = buildAction(ActionId("test/sign-in"), "Sign In") {
    dynamic(AddAccountDialogSignInToSpaceViewClosure3x2x1(stateCellNoRemember(null) { server }, isUrlValid))
  }.presentation(ActionContext())

  // The sign-in was hidden exactly when the server URL was valid, so it could never run.
  @Test
  fun `sign-in is shown for a valid server url and hidden for a blank or invalid one`() {
    assertNotNull(presentation("https://example.jetbrains.space", true))
    assertNull(presentation(" ", true))
    assertNull(presentation("not a url", false))
  }
}
