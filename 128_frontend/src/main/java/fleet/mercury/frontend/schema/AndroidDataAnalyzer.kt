/*
 * Checks Android-related string values in a schema against the project model by calling one
 * service query per analyzer kind. Each query returns a channel of booleans or null, and each
 * result is turned into a flow that emits an Error for false and null for true. A null result from
 * the service, or a node without the needed module context, yields no flow at all.
 */
package fleet.mercury.frontend.schema

import fleet.api.ProjectRootId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.topology.Service
import fleet.mercury.protocol.AndroidProjectModelApi
import fleet.schema.common.Schema

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map

sealed class AndroidDataAnalyzer : AbstractDataAnalyser<AndroidProjectModelApi>(AndroidProjectModelApi) {

  object AppModuleName : AndroidDataAnalyzer() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<AndroidProjectModelApi>,
      value: String,
      node: SyntaxNode,
    ): Flow<Schema.Problem?>? {
      return service.api.isValidAndroidAppModuleName(projectRootId, value)?.let {
        // consumeAsFlow lets the channel be collected only once, so the returned flow supports a
        // single collector.
        it.consumeAsFlow().map { valid -> if (!valid) Error("Invalid module name") else null }
      }
    }
  }

  object InstrumentedTestModuleName : AndroidDataAnalyzer() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<AndroidProjectModelApi>,
      value: String,
      node: SyntaxNode,
    ): Flow<Schema.Problem?>? {
      // Same mapping as the app module check but with its own service query, and it reports the
      // same message.
      return service.api.isValidAndroidInstrumentedTestModuleName(projectRootId, value)?.let {
        it.consumeAsFlow().map { valid -> if (!valid) Error("Invalid module name") else null }
      }
    }
  }

  object TestMethodName : AndroidDataAnalyzer() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<AndroidProjectModelApi>,
      value: String,
      node: SyntaxNode,
    ): Flow<Schema.Problem?>? {
      // Both module and suite come from the node, and if either is missing validation is skipped
      // by returning null.
      val (module, suiteName) = node.moduleSuiteName ?: return null
      return service.api.isValidAndroidTest(projectRootId, module, suiteName, value)?.let {
        it.consumeAsFlow().map { valid -> if (!valid) Error("Invalid test method") else null }
      }
    }
  }

  /**
   * Validates a test class name within the module resolved from the node.
   */
  object TestClassName : AndroidDataAnalyzer() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<AndroidProjectModelApi>,
      value: String,
      node: SyntaxNode,
    ): Flow<Schema.Problem?>? {
      val moduleName: String = node.moduleName ?: return null
      // The value is passed in the suite position and null in the method position, so the test
      // class itself is checked.
      return service.api.isValidAndroidTest(projectRootId, moduleName, value, null)?.let {
        it.consumeAsFlow().map { valid -> if (!valid) Error("Invalid test suite") else null }
      }
    }
  }
}
