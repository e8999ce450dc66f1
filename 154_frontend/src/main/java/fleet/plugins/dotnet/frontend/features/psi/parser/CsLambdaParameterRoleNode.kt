/*
 * Role node whose debug name is "cs:lambda-parameter-role" and which has no extra state.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsLambdaParameterRoleNode : CsRoleNode("cs:lambda-parameter-role")
