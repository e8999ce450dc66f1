/*
 * Namespace declaration node named "cs:namespace-file-scope-declaration", the counterpart of the
 * block variant.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsNamespaceFileScopeDeclarationNode :
    CsNamespaceDeclarationNode("cs:namespace-file-scope-declaration")
