/*
 * Defines the serializable run-configuration tasks for Xcode, Android and Mercury projects, and
 * registers completion and analysis for the data kinds their fields are tagged with. Each task
 * class is a Task whose string fields carry a Schema.DataKind annotation naming the kind of value
 * held. mercurySchema attaches completion closures and analyzer closures to those same kinds, so
 * the annotation is what links a field to the editing and checking registered for it. Every task
 * has a destination field tagged DeprecatedKind that defaults to null.
 */
package fleet.mercury.frontend.schema

import fleet.frontend.run.api.schema.DeprecatedKind
import fleet.mercury.protocol.AndroidAppModuleName
import fleet.mercury.protocol.AndroidInstrumentedTestModuleName
import fleet.mercury.protocol.AndroidTestClassName
import fleet.mercury.protocol.AndroidTestMethodName
import fleet.mercury.protocol.AndroidTestPackageName
import fleet.mercury.protocol.AndroidTestRegex
import fleet.mercury.protocol.MercuryAppModuleName
import fleet.mercury.protocol.MercuryTestMethodName
import fleet.mercury.protocol.MercuryTestModuleName
import fleet.mercury.protocol.MercuryTestPatternName
import fleet.mercury.protocol.MercuryTestSuiteName
import fleet.mercury.protocol.XcodeAppBuildTarget
import fleet.mercury.protocol.XcodeBuildConfigurationName
import fleet.mercury.protocol.XcodeTestBuildTarget
import fleet.mercury.protocol.XcodeTestMethodName
import fleet.mercury.protocol.XcodeTestPatternName
import fleet.mercury.protocol.XcodeTestSuiteName
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.protocol.XcodeAppTargetName
import fleet.mercury.protocol.XcodeProjectName
import fleet.mercury.protocol.XcodeTestTargetName
import fleet.protocol.run.Task
import fleet.schema.common.schemaDataAnalyzer
import fleet.schema.frontend.schemaCompletion
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

/**
 * Holds only the task classes and keeps no state. Any field with a default may be omitted from
 * serialized input, and kotlinx.serialization then fills in that default: null for the filters and
 * destination, an empty list for args and runParams.
 */
object MercurySchema {

  /**
   * Xcode app task. buildTarget is a typed protocol value rather than an annotated string.
   * configuration is a required build configuration name, and args defaults to an empty list.
   */
  @Serializable
  data class ConfigXcodeAppRunTask(
    val buildTarget: XcodeAppBuildTarget,
    @Schema.DataKind(XcodeBuildConfigurationName::class)
    val configuration: String,

    val args: List<String> = listOf(),

    @Schema.DataKind(DeprecatedKind::class)
    val destination: String? = null,
  ) : Task

  /**
   * Xcode test task. Pattern, suite and method are separate nullable filters, so a configuration
   * may set none, one or several of them, each under its own kind. runParams defaults to an empty
   * list.
   */
  @Serializable
  data class ConfigXcodeTestRunTask(
    val buildTarget: XcodeTestBuildTarget,
    @Schema.DataKind(XcodeBuildConfigurationName::class)
    val configuration: String,

    @Schema.DataKind(XcodeTestPatternName::class)
    val testPattern: String? = null,
    @Schema.DataKind(XcodeTestSuiteName::class)
    val testSuite: String? = null,
    @Schema.DataKind(XcodeTestMethodName::class)
    val testMethod: String? = null,

    val runParams: List<String> = listOf(),

    @Schema.DataKind(DeprecatedKind::class)
    val destination: String? = null,
  ) : Task

  /**
   * Android app task: only module is required, and unlike the Xcode tasks it carries no argument
   * list.
   */
  @Serializable
  data class ConfigAndroidAppRunTask(
    @Schema.DataKind(AndroidAppModuleName::class)
    val module: String,
    @Schema.DataKind(DeprecatedKind::class)
    val destination: String? = null,
  ) : Task

  /**
   * Android instrumented test task. Regex, package, class and method are each optional and each
   * tagged with its own Android kind, so each gets the analyzer registered for that kind.
   */
  @Serializable
  data class ConfigAndroidInstrumentedTestRunTask(
    @Schema.DataKind(AndroidInstrumentedTestModuleName::class)
    val module: String,

    @Schema.DataKind(AndroidTestRegex::class)
    val testRegex: String? = null,
    @Schema.DataKind(AndroidTestPackageName::class)
    val testPackage: String? = null,
    @Schema.DataKind(AndroidTestClassName::class)
    val testClass: String? = null,
    @Schema.DataKind(AndroidTestMethodName::class)
    val testMethod: String? = null,

    @Schema.DataKind(DeprecatedKind::class)
    val destination: String? = null,
  ) : Task

  /**
   * Mercury app task: the same shape as the Android app task, but its module is tagged with the
   * Mercury app module kind.
   */
  @Serializable
  data class ConfigMercuryAppRunTask(
    @Schema.DataKind(MercuryAppModuleName::class)
    val module: String,

    @Schema.DataKind(DeprecatedKind::class)
    val destination: String? = null,
  ) : Task

  /**
   * Mercury test task: pattern, suite and method filters like the Xcode test task, keyed to the
   * Mercury kinds, with no build configuration or parameter list.
   */
  @Serializable
  data class ConfigMercuryTestRunTask(
    @Schema.DataKind(MercuryTestModuleName::class)
    val module: String,

    @Schema.DataKind(MercuryTestPatternName::class)
    val testPattern: String? = null,
    @Schema.DataKind(MercuryTestSuiteName::class)
    val testSuite: String? = null,
    @Schema.DataKind(MercuryTestMethodName::class)
    val testMethod: String? = null,

    @Schema.DataKind(DeprecatedKind::class)
    val destination: String? = null,
  ) : Task

}

/**
 * The completion and the analysis of the values that the run configurations of Xcode, Android and Mercury
 * projects name ([MercurySchema]'s data kinds): the projects, targets, build configurations, modules and tests
 * that the project model knows. Every test filter (pattern, regex, package, suite, class, method) is also checked
 * against the other filters of its configuration by the test configuration structure analyser of its kind of
 * project.
 */
fun ContributionScope.mercurySchema() {
  // Completion is registered for 14 kinds. XcodeProjectName, XcodeAppTargetName and
  // XcodeTestTargetName annotate no field of the tasks above. The pattern, regex and package kinds
  // are analyzed below but get no completion here.
  schemaCompletion(XcodeProjectName, MercurySchemaMercurySchemaCompletionClosure)
  schemaCompletion(XcodeAppTargetName, MercurySchemaMercurySchemaCompletionClosure2)
  schemaCompletion(XcodeTestTargetName, MercurySchemaMercurySchemaCompletionClosure3)
  schemaCompletion(XcodeTestSuiteName, MercurySchemaMercurySchemaCompletionClosure4)
  schemaCompletion(XcodeTestMethodName, MercurySchemaMercurySchemaCompletionClosure5)
  schemaCompletion(XcodeBuildConfigurationName, MercurySchemaMercurySchemaCompletionClosure6)
  schemaCompletion(AndroidAppModuleName, MercurySchemaMercurySchemaCompletionClosure7)
  schemaCompletion(AndroidInstrumentedTestModuleName, MercurySchemaMercurySchemaCompletionClosure8)
  schemaCompletion(AndroidTestClassName, MercurySchemaMercurySchemaCompletionClosure9)
  schemaCompletion(AndroidTestMethodName, MercurySchemaMercurySchemaCompletionClosure10)
  schemaCompletion(MercuryAppModuleName, MercurySchemaMercurySchemaCompletionClosure11)
  schemaCompletion(MercuryTestModuleName, MercurySchemaMercurySchemaCompletionClosure12)
  schemaCompletion(MercuryTestSuiteName, MercurySchemaMercurySchemaCompletionClosure13)
  schemaCompletion(MercuryTestMethodName, MercurySchemaMercurySchemaCompletionClosure14)

  // Analysis is registered 24 times over 18 kinds. Six kinds appear twice, each time with a
  // different closure.
  schemaDataAnalyzer(XcodeProjectName, MercurySchemaMercurySchemaDataAnalyzerClosure)
  schemaDataAnalyzer(XcodeAppTargetName, MercurySchemaMercurySchemaDataAnalyzerClosure2)
  schemaDataAnalyzer(XcodeTestTargetName, MercurySchemaMercurySchemaDataAnalyzerClosure3)
  schemaDataAnalyzer(XcodeBuildConfigurationName, MercurySchemaMercurySchemaDataAnalyzerClosure4)
  // XcodeTestPatternName is analyzed but never completed.
  schemaDataAnalyzer(XcodeTestPatternName, MercurySchemaMercurySchemaDataAnalyzerClosure5)
  schemaDataAnalyzer(XcodeTestSuiteName, MercurySchemaMercurySchemaDataAnalyzerClosure6)
  // Second analyzer for XcodeTestSuiteName; the same pairing recurs for the Xcode method, Android
  // class and method, and Mercury suite and method kinds.
  schemaDataAnalyzer(XcodeTestSuiteName, MercurySchemaMercurySchemaDataAnalyzerClosure7)
  schemaDataAnalyzer(XcodeTestMethodName, MercurySchemaMercurySchemaDataAnalyzerClosure8)
  schemaDataAnalyzer(XcodeTestMethodName, MercurySchemaMercurySchemaDataAnalyzerClosure9)
  schemaDataAnalyzer(AndroidAppModuleName, MercurySchemaMercurySchemaDataAnalyzerClosure10)
  schemaDataAnalyzer(AndroidInstrumentedTestModuleName, MercurySchemaMercurySchemaDataAnalyzerClosure11)
  // AndroidTestRegex, like AndroidTestPackageName below, is analyzed but never completed.
  schemaDataAnalyzer(AndroidTestRegex, MercurySchemaMercurySchemaDataAnalyzerClosure12)
  schemaDataAnalyzer(AndroidTestClassName, MercurySchemaMercurySchemaDataAnalyzerClosure13)
  schemaDataAnalyzer(AndroidTestClassName, MercurySchemaMercurySchemaDataAnalyzerClosure14)
  schemaDataAnalyzer(AndroidTestMethodName, MercurySchemaMercurySchemaDataAnalyzerClosure15)
  schemaDataAnalyzer(AndroidTestMethodName, MercurySchemaMercurySchemaDataAnalyzerClosure16)
  schemaDataAnalyzer(AndroidTestPackageName, MercurySchemaMercurySchemaDataAnalyzerClosure17)
  schemaDataAnalyzer(MercuryAppModuleName, MercurySchemaMercurySchemaDataAnalyzerClosure18)
  schemaDataAnalyzer(MercuryTestModuleName, MercurySchemaMercurySchemaDataAnalyzerClosure19)
  // MercuryTestPatternName mirrors XcodeTestPatternName: analyzed but never completed.
  schemaDataAnalyzer(MercuryTestPatternName, MercurySchemaMercurySchemaDataAnalyzerClosure20)
  schemaDataAnalyzer(MercuryTestSuiteName, MercurySchemaMercurySchemaDataAnalyzerClosure21)
  schemaDataAnalyzer(MercuryTestSuiteName, MercurySchemaMercurySchemaDataAnalyzerClosure22)
  schemaDataAnalyzer(MercuryTestMethodName, MercurySchemaMercurySchemaDataAnalyzerClosure23)
  // Last of the six pairs. Removing either line of a pair drops only that closure's registration
  // for the kind.
  schemaDataAnalyzer(MercuryTestMethodName, MercurySchemaMercurySchemaDataAnalyzerClosure24)
}
