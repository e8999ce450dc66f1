/*
 * Defines the CsKopsNode subtype that stands for an unsafe statement.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsUnsafeKopsNode : CsKopsNode("cs:unsafe-kops-statement")
