/*
 * Abstract base for preprocessor directive node types, extending CSharpElementType directly.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.plugins.dotnet.frontend.features.psi.CSharpElementType

abstract class CsPreprocessorDirectiveNode(debugName: String) : CSharpElementType(debugName)
