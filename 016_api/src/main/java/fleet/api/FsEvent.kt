package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class FsEvent {
    abstract val path: ProtocolPath

    /**
     * The "Changed", "Removed" and "Rescan" serial names are wire type tags, so renaming them
     * breaks compatibility with peers that already decode them.
     */
    @Serializable
    @SerialName("Changed")
    data class Changed(override val path: ProtocolPath, val fileType: FileType, val indirect: Boolean, val created: Boolean = false) : FsEvent()

    @Serializable
    @SerialName("Removed")
    data class Removed(override val path: ProtocolPath, val indirect: Boolean) : FsEvent()

    @Serializable
    @SerialName("Rescan")
    data class Rescan(override val path: ProtocolPath) : FsEvent()
}

/** True when the changed path is a directory. */
val FsEvent.Changed.isDirectory: Boolean get() = fileType == FileType.Directory

/** True when the changed path is a symbolic link. */
val FsEvent.Changed.isSymlink: Boolean get() = fileType == FileType.Symlink
