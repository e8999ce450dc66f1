/*
 * Creates a scratch document inside a shared change scope: first a DocumentEntity holding the
 * given text, writability flag, a fresh edit log and empty anchor storage, then a
 * ScratchDocumentEntity that points at it with a random ScratchId and the fallback name. When
 * siteValue is non-null, a code profile entity is also created for the document, placed under the
 * first shared workspace root if one exists. Every entity created here is tagged with
 * workspaceDbStorageKey.
 */
package fleet.common.document

import andel.AnchorStorage
import andel.text.Text
import com.jetbrains.X.l.X.X.s.s
import fleet.api.child
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.util.UID
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

/**
 * Acts as a function from SharedChangeScope to ScratchDocumentEntity; the constructor captures the
 * inputs, and each invoke call creates new entities.
 */
internal class ScratchDocumentEntityCreateScratchClosure(
    private val mediaType: MediaType?,
    private val languageId: LanguageId?,
    private val text: String,
    private val writable: Boolean,
    private val fallbackName: String,
) : (SharedChangeScope) -> ScratchDocumentEntity {
    /**
     * The getter calls siteString on every read, so invoke reads it once into a local.
     */
    private val siteValue: String?
        get() = siteString(-9108607092564642668L, 77860216340670L)

    override fun invoke(shared: SharedChangeScope): ScratchDocumentEntity {
        // Read once so both later null checks see the same value.
        val siteValue: String? = siteValue
        val document: DocumentEntity =
            shared.new_(DocumentEntity) {
                it.set(DocumentEntity.textAttr, Text.fromString(text))
                it.set(DocumentEntity.writableAttr, writable)
                val editLog = createEmptyEditLog(shared, workspaceDbStorageKey)
                it.set(DocumentEntity.editLogAttr, editLog)
                val empty: AnchorStorage = AnchorStorage.empty()
                it.set(DocumentEntity.sharedAnchorStorageAttr, empty)
                it.set(Durable.storageKeyAttr, workspaceDbStorageKey)
            }
        val documentLocation: DocumentLocation? =
            if (siteValue == null) {
                null
            } else {
                // With no shared workspace root the location is null, yet the code profile is
                // still created when siteValue is non-null.
                val root: SharedWorkspaceRootEntity? = SharedWorkspaceRootEntity.all().firstOrNull()
                if (root == null) {
                    null
                } else {
                    DocumentLocation(child(root.dirAddress, fallbackName), true)
                }
            }
        // UserDefined only when both mediaType and languageId were supplied; if either is null the
        // source is null.
        val languageSource: LanguageSource? =
            if (mediaType == null || languageId == null) {
                null
            } else {
                LanguageSource.UserDefined
            }
        if (siteValue != null) {
            createCodeProfileEntity(
                shared,
                document,
                documentLocation,
                mediaType ?: MediaType("text", "plain"),
                languageSource,
                languageId,
                workspaceDbStorageKey
            )
        }
        val fallbackName: String = fallbackName
        return shared.new_(ScratchDocumentEntity) {
            // Each call gets its own random id, so two scratches with the same fallbackName stay
            // distinct.
            it.set(ScratchDocumentEntity.scratchIdAttr, ScratchId(UID.random()))
            it.set(ScratchDocumentEntity.documentAttr, document)
            it.set(ScratchDocumentEntity.fallbackNameAttr, fallbackName)
            it.set(Durable.storageKeyAttr, workspaceDbStorageKey)
        }
    }

    // Resolves an encoded string through the bootstrap method s.a.
    private fun siteString(first: Long, second: Long): String? {
        val lookup = MethodHandles.lookup()
        val bootstrap = lookup.findStatic(
            s::class.java,
            "a",
            MethodType.methodType(
                CallSite::class.java,
                MethodHandles.Lookup::class.java,
                String::class.java,
                MethodType::class.java
            )
        )
        val type = MethodType.methodType(String::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE)
        // The CallSite's target is typed by the MethodType above as taking two longs and returning
        // String; the cast to String? lets a null result through.
        val site = bootstrap.invokeWithArguments(lookup, "\u00c7", type) as CallSite
        return site.target.invokeWithArguments(first, second) as String?
    }
}
