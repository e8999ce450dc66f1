/*
 * Wraps the Ktor RPC server in a resource that runs under the coroutine name WorkspaceServer and
 * is traced in a span; the resource's value is the server's bound host and port.
 */
package fleet.workspace

import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.ktor.ktorRpcServer
import fleet.util.async.Resource
import fleet.util.async.map
import fleet.util.async.onContext
import fleet.util.async.span

import kotlinx.coroutines.CoroutineName

fun workspaceHttpServer(host : String, port : Int, requestDispatcher : ServerRequestDispatcher) : Resource<RealAddress> {
  return ktorRpcServer(host, port, requestDispatcher, WorkspaceHttpServerWorkspaceHttpServerClosure)
    .onContext(CoroutineName("WorkspaceServer"))
    .map {
      RealAddress(it.host, it.port)
    }
    .span("workspaceHttpServer")
}
