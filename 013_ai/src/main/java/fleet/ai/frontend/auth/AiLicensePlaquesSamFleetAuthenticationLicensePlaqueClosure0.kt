/*
 * Wraps a composable lambda that takes an ElnoviaContext as a LicensePlaque, and render calls the
 * lambda with its receiver context. Equality and hashing use the wrapped function, so two adapters
 * around the same lambda compare equal.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable
import fleet.authentication.LicensePlaque

import kotlin.jvm.internal.FunctionAdapter

import elnovia.ElnoviaContext

internal class AiLicensePlaquesSamFleetAuthenticationLicensePlaqueClosure0(
  private val function: @Composable (ElnoviaContext) -> Unit
) : LicensePlaque, FunctionAdapter {
  @Composable
  override fun ElnoviaContext.render() {
    function(this)
  }

  override fun getFunctionDelegate(): Function<*> = function

  override fun equals(other: Any?): Boolean =
    if (other is LicensePlaque && other is FunctionAdapter) {
      getFunctionDelegate() == other.getFunctionDelegate()
    } else {
      false
    }

  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
