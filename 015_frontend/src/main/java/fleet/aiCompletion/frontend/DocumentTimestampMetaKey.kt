/*
 * Meta key for a Long timestamp in AI completion meta.
 */
package fleet.aiCompletion.frontend

internal object DocumentTimestampMetaKey : AiCompletionMetaKey<Long>
