/*
 * Role node whose debug name is "cs:field-usage-role" and which has no members of its own.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsFieldUsageRoleNode : CsRoleNode("cs:field-usage-role")
