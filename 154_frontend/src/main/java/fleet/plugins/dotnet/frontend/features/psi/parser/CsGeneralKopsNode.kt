/*
 * CsKopsNode subclass named "cs:kops-statement", the only kops name here without a keyword prefix.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsGeneralKopsNode : CsKopsNode("cs:kops-statement")
