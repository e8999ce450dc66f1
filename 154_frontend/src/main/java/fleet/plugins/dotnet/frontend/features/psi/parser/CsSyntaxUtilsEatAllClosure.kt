/*
 * Wraps builder.eatAll() in a singleton function object, so it can be passed wherever a
 * (PsiBuilder) -> Boolean is expected; it returns that call's result unchanged.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.com.intellij.lang.PsiBuilder

internal object CsSyntaxUtilsEatAllClosure : (PsiBuilder) -> Boolean {
  override fun invoke(builder: PsiBuilder): Boolean = builder.eatAll()
}
