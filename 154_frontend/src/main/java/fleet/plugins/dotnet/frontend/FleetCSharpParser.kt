/*
 * Implements PsiParser by handing every parse to a CSharpParser, with CsNode.FILE as the root
 * element type for the whole builder.
 */
package fleet.plugins.dotnet.frontend

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser
import fleet.plugins.dotnet.frontend.features.psi.parser.CSharpParser
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

class FleetCSharpParser : PsiParser {
    /**
     * There is one parser instance per FleetCSharpParser, and every parse call reuses it.
     */
    val parser: LightPsiParser = CSharpParser()
    override fun parse(builder: PsiBuilder) {
        this.parser.parseLight(CsNode.FILE, builder)
    }
}
