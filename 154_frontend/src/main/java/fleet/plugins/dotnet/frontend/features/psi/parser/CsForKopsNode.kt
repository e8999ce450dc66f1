/*
 * CsKopsNode subclass whose debug name is "cs:for-kops-statement".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsForKopsNode : CsKopsNode("cs:for-kops-statement")
