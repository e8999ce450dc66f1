/*
 * Client-side proxy: each interface call passes its method name and arguments, in declared order,
 * to the supplied handler and casts the handler's result to the declared return type.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress

internal class DumpActionsApiClientStub(
    invocationHandler: suspend (
        methodName: String,
        args: Array<Any?>
    ) -> Any?
  ) : DumpActionsApi {
    val invocationHandler: suspend (String, Array<Any?>) -> Any? = invocationHandler

    override suspend fun getDumpActions(): List<DumpAction> = 
        invocationHandler("getDumpActions", arrayOf()) as List<DumpAction>

    /**
     * A result of any other type throws ClassCastException here.
     */
    override suspend fun dumpToFile(id: String): FileAddress = 
        invocationHandler("dumpToFile", arrayOf(id)) as FileAddress
}
