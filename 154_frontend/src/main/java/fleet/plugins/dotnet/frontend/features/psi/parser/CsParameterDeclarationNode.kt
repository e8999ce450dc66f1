/*
 * Node type for parameter declarations, used as CsNode.PARAMETER_DECLARATION.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsParameterDeclarationNode : CsDeclarationNode("cs:parameter-declaration")
