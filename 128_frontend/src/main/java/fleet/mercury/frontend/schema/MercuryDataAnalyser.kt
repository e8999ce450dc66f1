/*
 * Checks names written in schema values against the project model service, turning each streamed
 * boolean verdict into an error problem or null. A sealed hierarchy of singleton analysers maps
 * each kind of value to one service check: app module, test module, test suite or test method. The
 * suite and method checks first read the enclosing module, or module and suite, from the syntax
 * node, and skip validation when it is absent.
 */
package fleet.mercury.frontend.schema

import fleet.api.ProjectRootId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.topology.Service
import fleet.mercury.protocol.MercuryProjectModelApi
import fleet.schema.common.Schema
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map

/**
 * The private constructor limits analysers to the nested objects, which share the API key passed
 * to the base class.
 */
sealed class MercuryDataAnalyser private constructor() : AbstractDataAnalyser<MercuryProjectModelApi>(MercuryProjectModelApi) {
  object MercuryAppModuleName : MercuryDataAnalyser() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<MercuryProjectModelApi>,
      value: String,
      node: SyntaxNode
    ): Flow<Schema.Problem?>? {
      // A null channel from the service yields no validation. Otherwise each false verdict becomes
      // an error and each true verdict clears it. consumeAsFlow allows only one collection.
      return service.api.isValidMercuryAppModuleName(projectRootId, value)?.consumeAsFlow()?.map { valid ->
        if (!valid) Error("Invalid module name") else null
      }
    }
  }

  object MercuryTestModuleName : MercuryDataAnalyser() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<MercuryProjectModelApi>,
      value: String,
      node: SyntaxNode
    ): Flow<Schema.Problem?>? {
      return service.api.isValidMercuryTestModuleName(projectRootId, value)?.consumeAsFlow()?.map { valid ->
        if (!valid) Error("Invalid module name") else null
      }
    }
  }

  object MercuryTestSuiteName : MercuryDataAnalyser() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<MercuryProjectModelApi>,
      value: String,
      node: SyntaxNode
    ): Flow<Schema.Problem?>? {
      // Without an enclosing module there is nothing to validate against
      val module = node.moduleName ?: return null
      // A null method name makes the service check only the suite within the module.
      return service.api.isValidMercuryTest(projectRootId, module, value, null)?.consumeAsFlow()?.map { valid ->
        if (!valid) Error("Invalid test suite") else null
      }
    }
  }

  object MercuryTestMethodName : MercuryDataAnalyser() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<MercuryProjectModelApi>,
      value: String,
      node: SyntaxNode
    ): Flow<Schema.Problem?>? {
      // Returns null, skipping validation, when the node has no enclosing module and suite.
      val (module, suiteName) = node.moduleSuiteName ?: return null
      return service.api.isValidMercuryTest(projectRootId, module, suiteName, value)?.consumeAsFlow()?.map { valid ->
        if (!valid) Error("Invalid test method") else null
      }
    }
  }
}
