/*
 * Defines the CsKopsNode subtype for try, catch and finally statements.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsTryCatchKopsNode : CsKopsNode("cs:try-catch-finally-kops-statement")
