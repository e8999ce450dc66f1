/*
 * Supplies the ObjectSerializer for ShouldRestartImmediately; decoding returns that singleton
 * rather than a new instance, and the string is its serial name.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.completion

import kotlinx.serialization.KSerializer

internal object CompletionMetadataShouldRestartImmediatelyClosure : () -> KSerializer<CompletionMetadata.ShouldRestartImmediately> {

    override fun invoke(): KSerializer<CompletionMetadata.ShouldRestartImmediately> =
    kotlinx.serialization.internal.ObjectSerializer("fleet.protocol.code.completion.CompletionMetadata.ShouldRestartImmediately", CompletionMetadata.ShouldRestartImmediately)
}
