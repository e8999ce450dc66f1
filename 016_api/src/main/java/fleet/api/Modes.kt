package fleet.api

import fleet.util.UID
import kotlinx.serialization.Serializable

/** How a file is opened for writing: it must be new, may be created, or must exist. */
@Serializable
enum class OpenMode { New, Create, Existing }

/** What a running process is told to do: end politely or be killed. */
@Serializable
enum class ProcessCommand { Terminate, Kill }

@Serializable
data class BackendProgressId(val uid: UID)

@Serializable
data class BuildProgressId(val uid: UID)
