/*
 * Role node whose debug name is "cs:id-role" and which adds nothing.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsIdRoleNode : CsRoleNode("cs:id-role")
