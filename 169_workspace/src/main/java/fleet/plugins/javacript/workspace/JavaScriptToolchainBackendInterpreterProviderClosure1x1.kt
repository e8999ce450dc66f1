package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.withProjectRootSingleton
import fleet.javascript.protocol.FleetJSApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

/**
 * Monitor the JavaScript Node interpreters that are registered inside the project
 * and send them to the channel each time the project root singleton service is available.
 */
internal class JavaScriptToolchainBackendInterpreterProviderClosure1x1(
  private val projectRootEntity: SharedProjectRootEntity,
) : suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<List<ToolchainDescription>>) {
    // The block runs each time the project root singleton becomes available, so one interpreter
    // list may be sent per availability.
    withProjectRootSingleton(FleetJSApi, projectRootEntity) { jsService ->
      val jsApi = jsService.api
      // send suspends until the collector takes the list, so a slow consumer holds this block
      // back.
      scope.send(findNodeInterpreters(jsApi, projectRootEntity))
    }
  }
}
