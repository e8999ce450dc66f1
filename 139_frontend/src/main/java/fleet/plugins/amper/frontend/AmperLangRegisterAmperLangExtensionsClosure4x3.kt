/*
 * Returns LBrace as the brace node aspect on each invocation.
 */
package fleet.plugins.amper.frontend

import fleet.frontend.lang.BraceNodeAspect

internal object AmperLangRegisterAmperLangExtensionsClosure4x3 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return LBrace
  }
}
