/*
 * Declaration node named "cs:inplace-record-field-declaration"; it extends CsDeclarationNode
 * directly, not CsMemberDeclarationNode.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsInplaceRecordFieldDeclarationNode :
    CsDeclarationNode("cs:inplace-record-field-declaration")
