/*
 * Declares test data keys for the password dialog: a Unit-valued key made through the group's key
 * helper, and two directly built keys holding the login and password focus nodes.
 */
package fleet.authentication

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys
import elnovia.ui.core.FocusNode

object PasswordDialogViewTestKeys : TestDataKeys("password.dialog") {
  val appeared = key<Unit>("appeared")
  val loginFocusRef = TestDataKey<FocusNode>("login.focus.ref")
  val passwordFocusRef = TestDataKey<FocusNode>("password.focus.ref")
}
