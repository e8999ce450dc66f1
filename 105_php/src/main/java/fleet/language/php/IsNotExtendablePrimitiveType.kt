package fleet.language.php

private val notExtendablePrimitiveTypes = setOf(
  "int", "integer", "float", "double", "string", "bool", "boolean", "array", "callable", "iterable",
  "object", "mixed", "void", "null", "never", "false", "true", "resource",
)

/** True when [type] names a PHP primitive type (with or without a leading backslash), which no class can extend. */
internal fun isNotExtendablePrimitiveType(type: String): Boolean =
  type.removePrefix("\\").lowercase() in notExtendablePrimitiveTypes
