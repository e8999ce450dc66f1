/*
 * Role node that only fixes the debug name "cs:function-pointer-arg-list-role".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsFunctionPointerArgListRoleNode :
    CsRoleNode("cs:function-pointer-arg-list-role")
