/*
 * Amper file node type that parses by creating a new AmperParser on each call and running it in
 * light mode with itself as the root type.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperLanguage
import fleet.com.intellij.amper.lang.AmperParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IFileElementType

internal object AmperFileElementType : IFileElementType(AmperLanguage.INSTANCE) {
  override fun parse(builder: PsiBuilder) {
    val parser = AmperParser()
    parser.parseLight(this, builder)
  }
}
