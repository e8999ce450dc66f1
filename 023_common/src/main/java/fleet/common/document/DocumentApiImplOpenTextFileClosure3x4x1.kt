/*
 * Opens a file as a text document and ties that document to the file's shared opened-file entity.
 * The file is first read through the filesystem service. If the read succeeds, a database change
 * builds the document from the read content. If it fails, the change builds it from the unsaved
 * content, or from empty text with default attributes. A successful result is then mapped in a
 * second change that links the document to the file's shared entity and yields the retainer's uid.
 */
package fleet.common.document

import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.FileAttributes
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.fileHash
import fleet.api.map
import fleet.api.toRpcResult
import fleet.common.FsService
import fleet.common.fs.fsContentStorage
import fleet.kernel.change
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

internal class DocumentApiImplOpenTextFileClosure3x4x1(
    private val fsService: FsService,
    private val fileAddress: FileAddress,
    private val documentApiImpl: DocumentApiImpl,
) : suspend (CoroutineScope, String?) -> RpcResult<UID, IOError> {
    override suspend fun invoke(scope: CoroutineScope, unsavedContent: String?): RpcResult<UID, IOError> {
        val fsContentStorage = fsContentStorage(fileAddress)
        val readFileResult = readFile(fsService, fsContentStorage, fileAddress)
        // Both branches run the document creation inside a change and wrap its outcome as an
        // RpcResult.
        val result = when (readFileResult) {
            is RpcResult.Success -> change(
                DocumentApiImplOpenTextFileClosure3x4x1x1(fileAddress, documentApiImpl, readFileResult, unsavedContent)
            ).toRpcResult()
            is RpcResult.Failure -> {
                // The file could not be read: open a document backed by the unsaved content (or empty text) instead
                val documentData = DocumentData(
                    Text.makeText(unsavedContent ?: ""),
                    null,
                    fileAddress,
                    FileAttributes(false, false, false, false, false, fsService.caseSensitivity, 0L, 0L),
                    fileHash(ByteArray(0)),
                    LineEnding.LF,
                    DetectedCharset.DEFAULT,
                    null
                )
                // The read failure is passed along with the fallback data built above: all
                // attribute flags false, zero sizes and times, the hash of zero bytes, LF endings
                // and the default charset.
                change(
                    DocumentApiImplOpenTextFileClosure3x4x1x2(
                        fileAddress,
                        documentApiImpl,
                        documentData,
                        unsavedContent,
                        readFileResult
                    )
                ).toRpcResult()
            }
        }
        // Only a success is mapped, and its pair supplies the document retainer and the file size.
        return result.map { (documentRetainer, fileSize) ->
            change {
                // Reuse the shared entity of this file if there is one, otherwise create it
                val existingFileEntity = lookupOne(SharedOpenedFileEntity::fileAddress, fileAddress)
                if (existingFileEntity == null) {
                    // The new entity goes into the target partition of the API implementation and
                    // records the size from the read.
                    val newEntity = new(SharedOpenedFileEntity::class, documentApiImpl.targetPartition) {
                        this.fileAddress = this@DocumentApiImplOpenTextFileClosure3x4x1.fileAddress
                        this.size = fileSize
                        this.binaryFileEntity = null
                        this.documentEntity = documentRetainer.document
                    }
                    // The API implementation sets up the new entity's lifetime before it is
                    // returned.
                    with(documentApiImpl) { initOpenedFileEntityLifetime(newEntity) }
                    newEntity
                } else {
                    // An existing entity keeps its size; only its document is replaced, and its
                    // binary link is cleared.
                    existingFileEntity.documentEntity = documentRetainer.document
                    existingFileEntity.binaryFileEntity = null
                    existingFileEntity
                }
            }
            // The caller gets the retainer's uid, not the entity.
            documentRetainer.uid
        }
    }
}
