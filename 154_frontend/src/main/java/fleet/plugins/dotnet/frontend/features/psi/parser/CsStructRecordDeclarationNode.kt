/*
 * Defines the type-declaration node type for struct record declarations.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsStructRecordDeclarationNode : CsTypeDeclarationNode("cs:struct-record-declaration")
