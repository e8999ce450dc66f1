package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.workspace.document.FsApiWithHistory
import fleet.common.FsService

/** The file system service of the host holding this file, or null when that host serves none. */
@JvmName("fsServiceOfFileAddress")
fun FileAddress.fsService(): FsService? = fsService(this)

/** The file system service with content history of the host holding this file, or null. */
@JvmName("fsServiceWithHistoryOfFileAddress")
fun FileAddress.fsServiceWithHistory(): FsApiWithHistory? = fsServiceWithHistory(this)
