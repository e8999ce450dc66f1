/*
 * Turns a string value at a syntax node into a stream of schema problems. It resolves the file's
 * project root, watches the project-model service registered under the given key for that root,
 * and passes each service value to the subclass's validate. transformLatest cancels a running
 * validation when a newer service value arrives, so only problems for the current service are
 * emitted.
 */
package fleet.mercury.frontend.schema

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.queryNotNull
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.rpc.RemoteApi
import fleet.schema.common.Schema
import fleet.schema.common.SchemaAnalysisResult
import fleet.schema.frontend.DependentSyntaxNodeDataAnalyzerWithProblems

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.transformLatest

abstract class AbstractDataAnalyser<ProjectModelApi>(
  private val apiKey: ApiKey<ProjectModelApi>,
) : DependentSyntaxNodeDataAnalyzerWithProblems<String>
  where ProjectModelApi : RemoteApi<Unit>, ProjectModelApi : TeamCityTestResolverApi {

  override suspend fun updatesFlow(
    value: String,
    node: SyntaxNode,
    fileAddress: FileAddress?,
  ): Flow<Schema.Problem?> {
    // If locateProjectRoot yields null, the returned flow is empty and no problem is ever reported
    // for this value.
    val projectRoot = locateProjectRoot(fileAddress) ?: return emptyFlow()
    return queryNotNull {
      singleService(apiKey, projectRoot)
    }.asValuesFlow().transformLatest { projectModel ->
      emitAll(validate(projectRoot.id, projectModel, value, node) ?: emptyFlow())
    }
  }

  /**
   * Returning null means no check applies to this service; updatesFlow then substitutes an empty
   * flow, so nothing is emitted until the next service value.
   */
  protected abstract suspend fun validate(
    projectRootId: ProjectRootId,
    service: Service<ProjectModelApi>,
    value: String,
    node: SyntaxNode,
  ): Flow<Schema.Problem?>?

  override suspend fun getActualResult(
    value: String,
    node: SyntaxNode,
    known: Schema.Problem?,
    fileAddress: FileAddress?,
  ): SchemaAnalysisResult {
    return super.getActualResult(value, node, known, fileAddress)
  }
}
