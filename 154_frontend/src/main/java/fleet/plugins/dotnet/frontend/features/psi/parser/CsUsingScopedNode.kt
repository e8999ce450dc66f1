/*
 * Statement node type for scoped using statements; it is a separate type from the CsKopsNode using
 * statement.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsUsingScopedNode : CsStatementNode("cs:using-scoped-statement")
