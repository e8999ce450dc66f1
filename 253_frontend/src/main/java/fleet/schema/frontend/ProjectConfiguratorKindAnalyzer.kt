/*
 * Checks that a configurator id matches an existing shared configurator entity. Its answer is a
 * query flow of problems, which the inherited getActualResult turns into highlights.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedConfiguratorEntity
import fleet.kernel.queryAsFlow
import fleet.schema.common.Schema
import kotlinx.coroutines.flow.Flow

object ProjectConfiguratorKindAnalyzer : DependentSyntaxNodeDataAnalyzerWithProblems<ConfiguratorId> {

  override suspend fun updatesFlow(value: ConfiguratorId, node: SyntaxNode, fileAddress: FileAddress?): Flow<Schema.Problem?> =
    queryAsFlow {
      // A null lookup by the configurator id attribute means no entity matched, which gives an
      // UnknownConfigurator problem. A match gives null, meaning no highlight.
      if (entity(SharedConfiguratorEntity.configuratorIdAttr, value) == null) UnknownConfigurator(value) else null
    }
}
