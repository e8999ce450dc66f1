/*
 * Returns RBracket as the brace node aspect on each invocation.
 */
package fleet.plugins.amper.frontend

import fleet.frontend.lang.BraceNodeAspect

internal object AmperLangRegisterAmperLangExtensionsClosure4x6 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return RBracket
  }
}
