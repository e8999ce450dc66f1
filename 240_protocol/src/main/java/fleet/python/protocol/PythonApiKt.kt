/*
 * Top-level Python toolchain and settings keys, compiled into a class named PythonApiKt.
 */
@file:JvmName("PythonApiKt")

package fleet.python.protocol

import fleet.toolchain.protocol.ToolchainKey

val PYTHON_EXECUTABLE_KEY: ToolchainKey = ToolchainKey("python.executable.runtime")

const val PYTHON_EXTRA_PATHS: String = "python.extraPaths"

const val PYTHON_USE_COMMON_EXTRA_PATHS: String = "python.useCommonExtraPaths"

/**
 * Four fixed relative directory names, kept in this order.
 */
val COMMON_EXTRA_CONTENT_ROOTS: List<String> = listOf(
  "src",
  "source",
  "test",
  "tests",
)
