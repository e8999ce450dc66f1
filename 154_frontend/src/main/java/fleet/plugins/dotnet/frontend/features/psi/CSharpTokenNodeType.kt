/*
 * Token-level C# element type whose text defaults to debugName.
 */
package fleet.plugins.dotnet.frontend.features.psi

open class CSharpTokenNodeType @JvmOverloads constructor(debugName: String, text: String = debugName) :
    CSharpElementType(debugName, text)
