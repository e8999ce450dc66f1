/*
 * Role node whose debug name is "cs:named-arg-id-role" and which adds nothing.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsNamedArgIdRoleNode : CsRoleNode("cs:named-arg-id-role")
