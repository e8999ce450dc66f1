/*
 * Abstract statement node base for the Kops node types, such as CsCheckedKopsNode.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

abstract class CsKopsNode(debugName: String) : CsStatementNode(debugName)
