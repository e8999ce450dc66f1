/*
 * Tells a generic indent parser how to read YAML: it always uses the whole tree as the base node
 * and defines which tokens count as line breaks or spaces.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndentParserSpecific
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal object YamlParserSpecific : IndentParserSpecific{
    // The whole tree is the base for indenting any range.
    override fun getBaseNode(root: SyntaxNode, range: LongRange): SyntaxNode = root

    /**
     * Either of the two end-of-line token types counts as a new line.
     */
    override fun isNewLine(token: SyntaxNode): Boolean =
        token.type == YAMLTokenTypes.EOL || token.type == YAMLTokenTypes.SCALAR_EOL

    override fun isSpace(token: SyntaxNode): Boolean = tokenTypeIsWhitespace(token.type)
}
