/*
 * A predicate that returns true unless its argument is an IElementType in the C# whitespace set; a
 * non-element value casts to null and passes.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import fleet.com.intellij.psi.tree.IElementType
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal object CSharpTypingAssistsReformatResultClosure : (Any) -> Boolean {
    override fun invoke(it: Any): Boolean {
        return it as? IElementType !in CSharpTokenType.WHITESPACES
    }
}
