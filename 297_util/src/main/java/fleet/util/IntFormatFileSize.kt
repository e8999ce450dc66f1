package fleet.util

/** Sizes given as an Int, as "512 B", "1.5 KB", "3.2 MB". */
fun Int.formatFileSize(): String = formatFileSize(toLong())
