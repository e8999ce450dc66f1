/*
 * Member-declaration node that only fixes the debug name "cs:event-declaration".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsEventDeclarationNode : CsMemberDeclarationNode("cs:event-declaration")
