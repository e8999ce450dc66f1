/*
 * Start predicate for the comment rule, matching only COMMENT tokens.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal object YamlIntervalCommentStart: (SyntaxNode) -> Boolean {
   override fun invoke(startsBeforeToken: SyntaxNode): Boolean =
      startsBeforeToken.type == YAMLTokenTypes.COMMENT
}
