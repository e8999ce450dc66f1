/*
 * CsKopsNode subclass whose debug name is "cs:fixed-kops-statement".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsFixedKopsNode : CsKopsNode("cs:fixed-kops-statement")
