/*
 * Defines the type-declaration node type for struct declarations.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsStructDeclarationNode : CsTypeDeclarationNode("cs:struct-declaration")
