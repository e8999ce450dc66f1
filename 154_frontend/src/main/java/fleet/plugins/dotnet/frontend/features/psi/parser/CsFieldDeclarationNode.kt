/*
 * Member-declaration node for one field, named "cs:field-declaration".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsFieldDeclarationNode : CsMemberDeclarationNode("cs:field-declaration")
