/*
 * Member-declaration node that only fixes the debug name "cs:method-declaration".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsMethodDeclarationNode : CsMemberDeclarationNode("cs:method-declaration")
