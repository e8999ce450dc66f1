package fleet.common.run.api.test

import fleet.api.Location
import fleet.api.ProjectRoot

/** Finds where the test of a test node is written, for the test runners of one task type. */
interface TestNodeLocationResolver {
  suspend fun findTestLocation(node: TestNodeEntity, projectRoot: ProjectRoot?): Location
}
