/*
 * Serializable state record holding an optional snippet UID, a delta string that defaults to
 * empty, a completed flag and an optional error message.
 */
package fleet.ai.frontend.testspark.api

import fleet.util.UID

import kotlinx.serialization.Serializable

@Serializable
data class TestGenerationState(
    val testSuiteSnippetUID: UID? = null,
    val delta: String = "",
    val completed: Boolean = false,
    val error: String? = null,
)
