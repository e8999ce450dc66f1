/*
 * Keyword token type that passes its debug name and text on to CSharpTokenNodeType and adds an
 * isContextual flag.
 */
package fleet.plugins.dotnet.frontend.features.psi

internal class CSharpKeywordTokenNodeType(debugName: String,
                                          text: String,
                                          val isContextual: Boolean
) :
    CSharpTokenNodeType(debugName, text)
