/*
 * Exposes a call's request text when it has one.
 */
@file:JvmName("AiCompletionExecutionMetadataKt")

package fleet.aiCompletion.frontend.debug

/**
 * Mocked has no request, so yields null.
 */
val AiCompletionExecutionMetadata.Call.requestOrNull: String?
  get() = when (this) {
    is AiCompletionExecutionMetadata.Call.Mocked -> null
    is AiCompletionExecutionMetadata.Call.LLM -> this.request
    is AiCompletionExecutionMetadata.Call.Task -> this.request
  }
