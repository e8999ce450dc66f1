package fleet.language.kotlin

import fleet.frontend.lang.enterHandler.LineCommentEnterHandler
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/**
 * Continues a `//` comment on the next line when Enter splits it.
 */
class KotlinEnterInLineCommentHandler : LineCommentEnterHandler(KtTokens.EOL_COMMENT)
