/*
 * Defines a private role node type, so only code in this file can refer to it.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

private class CsRegionNameNode : CsRoleNode("cs:region-name-role")
