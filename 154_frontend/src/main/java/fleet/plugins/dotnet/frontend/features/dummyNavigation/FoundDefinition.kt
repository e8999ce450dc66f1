/*
 * Pairs a definition's identifier node with how reliably it matched.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class FoundDefinition(val id: SyntaxNode, val fit: FoundDefinitionFit) {
}
