package fleet.authentication

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys

import elnovia.ui.core.FocusNode

/**
 * All test keys here except "appeared" are built directly rather than through key(), so they may
 * not carry the "password.dialog" prefix.
 */
object PasswordDialogViewTestKeys : TestDataKeys("password.dialog") {
  val appeared: TestDataKey<Unit> = key("appeared")
  val loginFocusRef: TestDataKey<FocusNode> = TestDataKey("login.focus.ref")
  val passwordFocusRef: TestDataKey<FocusNode> = TestDataKey("password.focus.ref")
}
