/*
 * Implements the extract service on the calling side by turning each API method into one call of
 * the supplied handler. The handler gets the method name as a string and the arguments in
 * parameter order. The entity part comes from a detached service entity, not from a stored one.
 */
package fleet.common.code.extract

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.extract.ExtractApi
import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.extract.ExtractTarget
import fleet.protocol.code.extract.ExtractTypeCacheHint

// Forwards every call to the invocation handler by method name and argument array.
@Suppress("WRONG_NULLABILITY_FOR_JAVA_OVERRIDE")
public class ExtractServiceClientStub(public val invocationHandler: suspend (method: String, args: Array<Any?>) -> Any?) : ExtractService, ServiceEntity<ExtractApi> by DetachedServiceEntity() {

    /**
     * The handler's result is cast unchecked to the map type. Generic arguments are erased, so a
     * wrong key or value type only shows up when the map's contents are read.
     */
    override suspend fun applyExtract(expression: SymbolLocation, extractType: String, target: ExtractTarget): Map<String, DaemonApi.QuickFixResponse> =
        invocationHandler("applyExtract",arrayOf(expression, extractType, target)) as Map<String, DaemonApi.QuickFixResponse>

    /**
     * The returned pair is cast the same way, so only the Pair type itself is checked at this
     * point.
     */
    override suspend fun getAvailableExtractTypes(position: SourcePosition): Pair<List<String>, ExtractTypeCacheHint> =
        invocationHandler("getAvailableExtractTypes",arrayOf(position)) as Pair<List<String>, ExtractTypeCacheHint>

    /**
     * The handler sees only the positions of the arguments, not their names, so the array order
     * must match the parameter order.
     */
    override suspend fun getExpressions(selection: SymbolLocation, extractType: String): RpcResult<List<SymbolLocation>, String> =
        invocationHandler("getExpressions",arrayOf(selection, extractType)) as RpcResult<List<SymbolLocation>, String>

    override suspend fun getTargetsAndOccurrences(expression: SymbolLocation, extractType: String): Pair<List<ExtractTarget>, List<SymbolLocation>> =
        invocationHandler("getTargetsAndOccurrences",arrayOf(expression, extractType)) as Pair<List<ExtractTarget>, List<SymbolLocation>>


}
