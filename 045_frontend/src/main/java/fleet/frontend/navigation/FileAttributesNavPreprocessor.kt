/*
 * Fills in a file's size, directory flag and binary classification on navigation parameters when
 * any of the three is missing. Values from an already opened shared file entity are used first.
 * File system attributes are the fallback for size and the directory flag. For the binary flag, a
 * document descriptor or charset detection is the fallback. The result is a new parameter set
 * built from a copy of the incoming data, with the computed keys written over it.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.lookupOne
import fleet.api.DetectedCharset
import fleet.api.FileDescriptor
import fleet.api.fileAttributes
import fleet.api.getOrNull
import fleet.common.document.SharedOpenedFileEntity
import fleet.common.fs.BinaryFileEntity
import fleet.common.fs.fsService
import fleet.frontend.layout.BinaryFileNavigationParameters
import fleet.frontend.layout.IsBinary
import fleet.kernel.waitForNotNull

internal object FileAttributesNavPreprocessor : NavigationParametersPreprocessor {

  override suspend fun transform(navParams: NavigationParameters): NavigationParameters {
    // nothing to do when size, binary flag and directory flag are already known
    if(
      navParams.data[NavigationParameters.fileSize] != null &&
      navParams.data[BinaryFileNavigationParameters.isBinaryFile] != null &&
      navParams.data[NavigationParameters.isDirectory] != null
    ) {
      return navParams
    }

    // Without an address nothing can be looked up, so the parameters pass through unchanged even
    // if keys are missing.
    val fileAddress = navParams.fileAddress ?: return navParams
    val sharedOpenedFileEntity = lookupOne(SharedOpenedFileEntity::fileAddress, fileAddress)

    val size = sharedOpenedFileEntity?.size

    // All existing keys are copied and then overwritten by the sets below, so if only the binary
    // flag was missing, size and directory are still recomputed and replaced.
    return NavigationParameters(NavigationParameters.Builder(navParams.data).apply {
      // With no open entity, or one without a size, the file system is asked instead; if no
      // service exists or the attribute call fails, size and directory keep their incoming values.
      if (size == null) {
        val fsApi = fsService(fileAddress)
        val fileAttributes = fsApi?.let { fileAttributes(it, fileAddress.path).getOrNull() }
        if (fileAttributes != null) {
          set(NavigationParameters.isDirectory, fileAttributes.isDirectory)
          set(NavigationParameters.fileSize, fileAttributes.length)
        }
      }
      else {
        set(NavigationParameters.isDirectory, false)
        set(NavigationParameters.fileSize, size)
      }
      // Binary classification is chosen in order: open binary entity (YES if sureBinary, otherwise
      // UNSURE), then open document entity (NO), then a Document descriptor (NO), then charset
      // detection.
      val fileEntity: BinaryFileEntity? = sharedOpenedFileEntity?.binaryFileEntity
      if (fileEntity != null) {
        set(BinaryFileNavigationParameters.isBinaryFile, if (fileEntity.sureBinary) IsBinary.YES else IsBinary.UNSURE)
      }
      else {
        val documentEntity = sharedOpenedFileEntity?.documentEntity
        if (documentEntity != null) {
          set(BinaryFileNavigationParameters.isBinaryFile, IsBinary.NO)
        }
        else {
          if (navParams.fileDescriptor is FileDescriptor.Document) {
            set(BinaryFileNavigationParameters.isBinaryFile, IsBinary.NO)
          }
          else {
            // fall back to charset detection on the file system
            val fsApi = waitForNotNull { fsService(fileAddress) }
            // A failed detection yields null and falls into the else branch as UNSURE, the same as
            // any result that is neither Binary nor a Charset.
            when (fsApi.detectCharset(fileAddress.path).getOrNull()) {
              DetectedCharset.Binary -> set(BinaryFileNavigationParameters.isBinaryFile, IsBinary.YES)
              is DetectedCharset.Charset -> set(BinaryFileNavigationParameters.isBinaryFile, IsBinary.NO)
              else -> set(BinaryFileNavigationParameters.isBinaryFile, IsBinary.UNSURE)
            }
          }
        }
      }
    }.data)
  }

}
