/*
 * Member-declaration node named "cs:ctor-declaration"; it only fixes that debug name.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsCtorDeclarationNode : CsMemberDeclarationNode("cs:ctor-declaration")
