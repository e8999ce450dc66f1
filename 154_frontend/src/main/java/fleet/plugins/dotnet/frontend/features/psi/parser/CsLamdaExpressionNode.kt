/*
 * Expression node named "cs:lambda-expression"; the class name spells it Lamda.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsLamdaExpressionNode : CsExpressionNode("cs:lambda-expression")
