package fleet.git.protocol

/**
 * The commit's date as the commit lists and the AI commit prompts show it: the call form of [timestamp].
 */
fun VcsCommitMeta.getTimestamp(): String = timestamp
