/*
 * Type-declaration node that only supplies the debug name "cs:interface-declaration".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsInterfaceDeclarationNode : CsTypeDeclarationNode("cs:interface-declaration")
