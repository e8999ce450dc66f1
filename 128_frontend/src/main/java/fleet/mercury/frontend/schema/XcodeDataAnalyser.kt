/*
 * Validates Xcode-related string values in a schema against the project model behind
 * XcodeProjectModelApi, with one subclass per kind of value. Each validate first reads any sibling
 * properties it depends on and returns null if one is missing. It then asks the service and turns
 * the returned channel of booleans into a flow where false becomes an Error problem and true
 * becomes null. The checks form a chain: a target needs a project, a build configuration or test
 * suite needs a project and target, and a test method also needs testSuite.
 */
package fleet.mercury.frontend.schema

import fleet.api.ProjectRootId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.topology.Service
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.protocol.run.TaskType
import fleet.schema.common.Schema
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map

sealed class XcodeDataAnalyser : AbstractDataAnalyser<XcodeProjectModelApi>(XcodeProjectModelApi) {
  object XcodeProjectName : XcodeDataAnalyser() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<XcodeProjectModelApi>,
      value: String,
      node: SyntaxNode,
    ): Flow<Schema.Problem?>? {
      // A null channel from the service yields a null flow, and because consumeAsFlow is used the
      // flow can be collected only once.
      return service.api.isValidXcodeProjectName(projectRootId, value)?.consumeAsFlow()?.map { valid -> if (!valid) Error("Invalid project name") else null }
    }
  }

  /**
   * The stored TaskType is forwarded to the service so a target is checked against app or test run
   * tasks; App and Test are the only subclasses.
   */
  sealed class XcodeTargetName(
    private val type: TaskType,
  ) : XcodeDataAnalyser() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<XcodeProjectModelApi>,
      value: String,
      node: SyntaxNode,
    ): Flow<Schema.Problem?>? {
      // Without a sibling project property the target cannot be checked, so no flow is produced.
      val project = siblingPropertyString(node, "project") ?: return null
      return service.api.isValidXcodeTargetName(projectRootId, project, value, type)?.consumeAsFlow()?.map { valid -> if (!valid) Error("Invalid target name") else null }
    }

    data object App : XcodeTargetName(XcodeAppRunTask.TYPE)
    data object Test : XcodeTargetName(XcodeTestRunTask.TYPE)
  }

  object XcodeBuildConfigurationName : XcodeDataAnalyser() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<XcodeProjectModelApi>,
      value: String,
      node: SyntaxNode,
    ): Flow<Schema.Problem?>? {
      // A null pair means project or target is unavailable, and no validation is attempted.
      val (project, target) = xcodeProjectAndTarget(node) ?: return null
      return service.api.isValidXcodeBuildConfigurationName(projectRootId, project, target, value)
        ?.consumeAsFlow()
        ?.map { valid -> if (!valid) Error("Invalid build configuration name") else null }
    }
  }

  object XcodeTestSuiteName : XcodeDataAnalyser() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<XcodeProjectModelApi>,
      value: String,
      node: SyntaxNode,
    ): Flow<Schema.Problem?>? {
      val (project, target) = xcodeProjectAndTarget(node) ?: return null
      // The last argument is null here, while XcodeTestMethodName passes its method name in that
      // slot.
      return service.api.isValidXcodeTest(
        projectRootId,
        project,
        target,
        value,
        null,
      )
        ?.consumeAsFlow()
        ?.map { valid -> if (!valid) Error("Invalid test suite name") else null }
    }
  }

  object XcodeTestMethodName : XcodeDataAnalyser() {
    override suspend fun validate(
      projectRootId: ProjectRootId,
      service: Service<XcodeProjectModelApi>,
      value: String,
      node: SyntaxNode,
    ): Flow<Schema.Problem?>? {
      val (project, target) = xcodeProjectAndTarget(node) ?: return null
      // The method is checked within the suite named by the sibling testSuite property, so a
      // missing suite skips validation.
      val testSuite = siblingPropertyString(node, "testSuite") ?: return null
      return service.api.isValidXcodeTest(
        projectRootId,
        project,
        target,
        testSuite,
        value,
      )
        ?.consumeAsFlow()
        ?.map { valid -> if (!valid) Error("Invalid test method name") else null }
    }
  }
}
