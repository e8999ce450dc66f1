/*
 * Accepts any syntax node that YamlParserSpecific.isSpace does not classify as space.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object YamlDeindentingEnterHandlersIsKVPairWithValueNonWhitespaceChildrenClosure : (SyntaxNode) -> Boolean {
  override fun invoke(p1: SyntaxNode): Boolean = !YamlParserSpecific.isSpace(p1) 
}
