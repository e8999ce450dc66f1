/*
 * Type-declaration node that only supplies the debug name "cs:enum-declaration".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsEnumDeclarationNode : CsTypeDeclarationNode("cs:enum-declaration")
