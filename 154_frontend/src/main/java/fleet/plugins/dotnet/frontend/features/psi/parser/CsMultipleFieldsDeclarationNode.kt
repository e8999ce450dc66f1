/*
 * Member-declaration node named "cs:multiple-fields-declaration", distinct from the single field
 * declaration node.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsMultipleFieldsDeclarationNode :
    CsMemberDeclarationNode("cs:multiple-fields-declaration")
