/*
 * Abstract base for namespace declarations, itself a kind of declaration node.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

abstract class CsNamespaceDeclarationNode(debugName: String) : CsDeclarationNode(debugName)
