/*
 * Builds the polymorphic serializer for DaemonApi.QuickFixResponseAction, listing thirteen
 * subtypes declared directly in DaemonApi. Eleven of them use their own serializer(). The objects
 * InvokeCompletion and RenameAction instead get an ObjectSerializer built inline, with the same
 * serial names and empty annotations as their standalone closures in this package. The file-level
 * suppression permits constructing the non-public ObjectSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.daemon

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
internal object DaemonApiQuickFixResponseActionCompanionClosure : () -> KSerializer<Any> {
    /**
     * The class and serializer arrays are matched by position, which is why InvokeCompletion sits
     * fifth and RenameAction eighth in both lists. Adding a subtype means inserting it at the same
     * index in each array. The trailing emptyArray gives the sealed type no class annotations.
     * Each invoke builds new serializer instances, and the unchecked cast means callers must pass
     * only QuickFixResponseAction values.
     */
    override fun invoke(): KSerializer<Any> =
        SealedClassSerializer(
            "fleet.protocol.code.daemon.DaemonApi.QuickFixResponseAction",
            DaemonApi.QuickFixResponseAction::class,
            arrayOf(
                DaemonApi.ApplyDiffAction::class,
                DaemonApi.CopyToClipboard::class,
                DaemonApi.EditorHint::class,
                DaemonApi.ExtractAction::class,
                DaemonApi.InvokeCompletion::class,
                DaemonApi.LspCommandAction::class,
                DaemonApi.NavigateAction::class,
                DaemonApi.RenameAction::class,
                DaemonApi.ResolveDelayedAction::class,
                DaemonApi.RunSnippetSession::class,
                DaemonApi.SetCaretSelection::class,
                DaemonApi.SettingsPageToOpen::class,
                DaemonApi.ShowPlacesAction::class
            ),
            arrayOf<KSerializer<out DaemonApi.QuickFixResponseAction>>(
                DaemonApi.ApplyDiffAction.serializer(),
                DaemonApi.CopyToClipboard.serializer(),
                DaemonApi.EditorHint.serializer(),
                DaemonApi.ExtractAction.serializer(),
                ObjectSerializer(
                    "fleet.protocol.code.daemon.DaemonApi.InvokeCompletion",
                    DaemonApi.InvokeCompletion,
                    emptyArray()
                ),
                DaemonApi.LspCommandAction.serializer(),
                DaemonApi.NavigateAction.serializer(),
                ObjectSerializer(
                    "fleet.protocol.code.daemon.DaemonApi.RenameAction",
                    DaemonApi.RenameAction,
                    emptyArray()
                ),
                DaemonApi.ResolveDelayedAction.serializer(),
                DaemonApi.RunSnippetSession.serializer(),
                DaemonApi.SetCaretSelection.serializer(),
                DaemonApi.SettingsPageToOpen.serializer(),
                DaemonApi.ShowPlacesAction.serializer()
            ), emptyArray()
        ) as KSerializer<Any>
}
