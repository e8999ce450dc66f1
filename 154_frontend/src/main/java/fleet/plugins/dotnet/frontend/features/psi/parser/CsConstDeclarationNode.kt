/*
 * Member-declaration node for a single const, named "cs:const-declaration".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsConstDeclarationNode : CsMemberDeclarationNode("cs:const-declaration")
