/*
 * Member-declaration node named "cs:destructor-declaration" that adds no state.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsDestructorDeclarationNode : CsMemberDeclarationNode("cs:destructor-declaration")
