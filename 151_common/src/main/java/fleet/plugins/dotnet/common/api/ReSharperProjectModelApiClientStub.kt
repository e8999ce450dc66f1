/*
 * Client-side implementation that forwards each call, by method name and argument array, to the
 * supplied suspend handler and casts the result to Unit.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress

@Suppress("UNCHECKED_CAST")
class ReSharperProjectModelApiClientStub(
    val invocationHandler: suspend (String, Array<Any>) -> Any
) : ReSharperProjectModelApi {
    override suspend fun openSolutionOrProject(fileAddress: FileAddress) =
        invocationHandler("openSolutionOrProject", arrayOf(fileAddress)) as kotlin.Unit
}
