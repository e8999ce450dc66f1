/*
 * CsKopsNode subclass whose debug name is "cs:if-else-kops-statement".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsIfElseKopsNode : CsKopsNode("cs:if-else-kops-statement")
