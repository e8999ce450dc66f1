/*
 * Abstract base for type declaration nodes; it sits under the general declaration node type.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

abstract class CsTypeDeclarationNode(debugName: String) : CsDeclarationNode(debugName)
