/*
 * Statement node named "cs:extern-alias-directive-statement" that adds nothing beyond its name.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsExternAliasDirectiveStatementNode :
    CsStatementNode("cs:extern-alias-directive-statement")
