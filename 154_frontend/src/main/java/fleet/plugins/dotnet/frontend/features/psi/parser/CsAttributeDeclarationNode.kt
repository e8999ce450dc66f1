/*
 * Concrete CsDeclarationNode subclass that has the debug name "cs:attribute-declaration" and adds
 * no members.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsAttributeDeclarationNode : CsDeclarationNode("cs:attribute-declaration")
