/*
 * Returns RBrace as the brace node aspect on each invocation.
 */
package fleet.plugins.amper.frontend

import fleet.frontend.lang.BraceNodeAspect

internal object AmperLangRegisterAmperLangExtensionsClosure4x4 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return RBrace
  }
}
