package fleet.ai.frontend.testspark.api

// Generation counts as finished once it has either failed with an error or completed.
fun TestGenerationState.isGenerationCompleted(): Boolean {
    // A blank error string counts as no error, so only completion finishes it.
    return !error.isNullOrBlank() || completed
}
