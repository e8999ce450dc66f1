/*
 * Defines an internal member-declaration node type for property declarations.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsPropertyDeclarationNode : CsMemberDeclarationNode("cs:property-declaration")
