package fleet.mercury.protocol

import fleet.schema.protocol.SchemaDataKind

// Marker objects with no members, used only as SchemaDataKind tags of run task fields.

object AndroidAppModuleName : SchemaDataKind
object AndroidInstrumentedTestModuleName : SchemaDataKind
object AndroidTestRegex : SchemaDataKind
object AndroidTestPackageName : SchemaDataKind
object AndroidTestClassName : SchemaDataKind
object AndroidTestMethodName : SchemaDataKind
object MercuryAppModuleName : SchemaDataKind
object MercuryTestModuleName : SchemaDataKind
object MercuryTestPatternName : SchemaDataKind
object MercuryTestSuiteName : SchemaDataKind
object MercuryTestMethodName : SchemaDataKind
object XcodeProjectName : SchemaDataKind
object XcodeAppTargetName : SchemaDataKind
object XcodeTestTargetName : SchemaDataKind
object XcodeBuildConfigurationName : SchemaDataKind
object XcodeTestSuiteName : SchemaDataKind
object XcodeTestPatternName : SchemaDataKind
object XcodeTestMethodName : SchemaDataKind
