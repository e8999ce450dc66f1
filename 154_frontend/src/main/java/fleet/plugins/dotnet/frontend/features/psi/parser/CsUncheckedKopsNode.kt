/*
 * Defines the CsKopsNode subtype that stands for an unchecked statement.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsUncheckedKopsNode : CsKopsNode("cs:unchecked-kops-statement")
