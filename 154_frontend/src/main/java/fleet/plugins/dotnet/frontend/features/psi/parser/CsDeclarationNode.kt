/*
 * Abstract base that makes every declaration node type a statement node type.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

abstract class CsDeclarationNode(
  debugName: String
) : CsStatementNode(debugName)
