/*
 * Member-declaration node named "cs:multiple-const-declaration", kept apart from the single const
 * declaration node.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsMultipleConstDeclarationNode :
    CsMemberDeclarationNode("cs:multiple-const-declaration")
