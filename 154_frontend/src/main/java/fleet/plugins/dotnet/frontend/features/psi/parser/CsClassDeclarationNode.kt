/*
 * Type-declaration node named "cs:class-declaration" that adds nothing beyond its debug name.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsClassDeclarationNode : CsTypeDeclarationNode("cs:class-declaration")
