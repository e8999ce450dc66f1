/*
 * Wraps the syntax node at which one usage was found.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class DummyUsage(val node: SyntaxNode) {
}
