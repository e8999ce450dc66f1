package fleet.ai.frontend

import fleet.api.FileAddress

/**
 * The text of this file, or null when there is no file or it cannot be read.
 */
internal suspend fun FileAddress?.getTextOfFile(): String? = getTextOfFile(this)
