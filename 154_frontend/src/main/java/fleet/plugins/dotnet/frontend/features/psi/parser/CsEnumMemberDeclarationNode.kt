/*
 * Member-declaration node for an enum member, named "cs:enum-member-declaration".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsEnumMemberDeclarationNode : CsMemberDeclarationNode("cs:enum-member-declaration")
