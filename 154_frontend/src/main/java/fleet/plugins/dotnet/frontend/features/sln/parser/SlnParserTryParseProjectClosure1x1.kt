package fleet.plugins.dotnet.frontend.features.sln.parser

import fleet.com.intellij.lang.PsiBuilder
import fleet.plugins.dotnet.frontend.features.psi.parser.tryEatToken

// Wraps an optional project type GUID into a PROJECT_TYPE node; nothing is marked if no token was consumed.
internal object SlnParserTryParseProjectClosure1x1 : (PsiBuilder) -> Unit {
    override fun invoke(builder: PsiBuilder) {
        val nodeType = SlnNode.PROJECT_TYPE
        // The raw token index shows whether tryEatToken consumed anything. Comparing it before and
        // after avoids leaving an empty PROJECT_TYPE node.
        val position = builder.rawTokenIndex()
        val mark = builder.mark()
        builder.tryEatToken(SlnToken.textGuid)

        if (position == builder.rawTokenIndex()) {
            mark.drop()
        } else {
            mark.done(nodeType)
        }
    }
}
