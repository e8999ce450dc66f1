/*
 * Delegate declaration named "cs:delegate-declaration"; it extends CsTypeDeclarationNode, not the
 * member-declaration base.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsDelegateDeclarationNode : CsTypeDeclarationNode("cs:delegate-declaration")
