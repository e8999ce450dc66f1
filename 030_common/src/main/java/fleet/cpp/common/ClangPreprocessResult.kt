/*
 * Serializable data holder with two mutable strings, ppOutput and diags.
 */
package fleet.cpp.common

import kotlinx.serialization.Serializable

@Serializable
data class ClangPreprocessResult(var ppOutput: String, var diags: String)
