/*
 * Member-declaration node that only fixes the debug name "cs:indexer-declaration".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsIndexerDeclarationNode : CsMemberDeclarationNode("cs:indexer-declaration")
