/*
 * Registers a KotlinBuildJpsDependenciesPreprocessor entity that is bound to one JPS run-task
 * type, and the three functions differ only in whether that type is the build, the application run
 * or the test task.
 */
package fleet.kotlin.workspace

import fleet.java.protocol.JpsAppRunTask
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.JpsTestRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.RunTaskPreprocessor

fun ContributionScope.createKotlinJpsBuildExtensions() {
  KotlinBuildJpsDependenciesPreprocessor.new {
    it[RunTaskPreprocessor.typeAttr] = JpsBuildRunTask.TYPE
  }
}

fun ContributionScope.createKotlinJpsRunExtensions() {
  KotlinBuildJpsDependenciesPreprocessor.new {
    it[RunTaskPreprocessor.typeAttr] = JpsAppRunTask.TYPE
  }
}

fun ContributionScope.createKotlinJpsTestExtensions() {
  KotlinBuildJpsDependenciesPreprocessor.new {
    it[RunTaskPreprocessor.typeAttr] = JpsTestRunTask.TYPE
  }
}
