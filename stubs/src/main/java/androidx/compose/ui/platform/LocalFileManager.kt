// Stand-in for the file manager composition local that the IDE maker's Compose fork adds.
package androidx.compose.ui.platform

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.windowManagement.api.FileManager

/** The desktop's file manager, null where there is none. */
val LocalFileManager: ProvidableCompositionLocal<FileManager?> = staticCompositionLocalOf { null }

/** [LocalFileManager] under its lower-case name. */
@get:JvmName("getLocalFileManagerLocal")
val localFileManager: ProvidableCompositionLocal<FileManager?>
  get() = LocalFileManager
