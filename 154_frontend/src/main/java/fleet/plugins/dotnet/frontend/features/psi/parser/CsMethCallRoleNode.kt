/*
 * Role node named "cs:fun-call-role", which differs from its class name.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsMethCallRoleNode : CsRoleNode("cs:fun-call-role")
