/*
 * Namespace declaration node named "cs:namespace-block-declaration", the counterpart of the
 * file-scope variant.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsNamespaceBlockDeclarationNode :
    CsNamespaceDeclarationNode("cs:namespace-block-declaration")
