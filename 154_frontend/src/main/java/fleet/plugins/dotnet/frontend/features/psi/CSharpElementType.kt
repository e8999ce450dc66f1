/*
 * Base C# element type whose text defaults to its debug name.
 */
package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.intellij.psi.tree.IElementType

open class CSharpElementType(debugName: String, val text: String = debugName) :
    IElementType(debugName, CSharpLanguage)
