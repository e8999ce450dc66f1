/*
 * Abstract base that forwards a debug name to CSharpElementType; the new, lambda, bracket-list and
 * interpolated-part nodes derive from it.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.plugins.dotnet.frontend.features.psi.CSharpElementType

internal abstract class CsExpressionNode(debugName: String) : CSharpElementType(debugName)
