package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType

/**
 * The C# parser: the whole C# grammar is not here, so it marks the input as one node of [root]
 * holding all the tokens.
 */
class CSharpParser : LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(root)
  }
}
