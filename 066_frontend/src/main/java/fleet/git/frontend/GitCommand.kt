/*
 * Models git operations requested from the frontend as a closed set of data variants, each holding
 * its own parameters and an id. Every command also records its creation time and a mutable start
 * time. It also carries a deferred that can be completed with a success flag, so a caller can
 * await the outcome.
 */
package fleet.git.frontend

import andel.text.Text

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.git.protocol.VcsAuthor
import fleet.util.UID

import kotlinx.coroutines.CompletableDeferred

sealed class GitCommand {
  abstract val id: UID

  /**
   * Only Revert, Stage and Unstage return true; every other variant returns false.
   */
  abstract val allowBatching: Boolean

  /**
   * Set once at construction from the wall clock, in milliseconds since the epoch.
   */
  val commandCreated: Long = System.currentTimeMillis()
  /**
   * Stays zero until assigned elsewhere, so zero means no start time has been recorded.
   */
  var executionStarted: Long = 0
  /**
   * Each instance gets its own incomplete deferred. Because it lives in the base class rather than
   * a constructor parameter, data class equality ignores it, and copy creates a fresh one.
   */
  val executionSucceeded = CompletableDeferred<Boolean>()

  data class Checkout(override val id: UID, val branch: String, val upstream: String?) : GitCommand() {
    override val allowBatching: Boolean = false
  }

  data class Commit(override val id: UID, val message: String, val user: VcsAuthor, val amend: Boolean) : GitCommand() {
    override val allowBatching: Boolean = false
  }

  data class Continue(override val id: UID, val operation: String, val commit: Boolean, val message: String) : GitCommand() {
    override val allowBatching: Boolean = false
  }

  data class Pull(override val id: UID, val user: VcsAuthor?, val options: GitPullOptions) : GitCommand() {
    override val allowBatching: Boolean = false
  }

  data class Push(override val id: UID, val options: GitPushOptions) : GitCommand() {
    override val allowBatching: Boolean = false
  }

  data class Reset(override val id: UID, val mode: GitResetMode, val oid: String) : GitCommand() {
    override val allowBatching: Boolean = false
  }

  data class Revert(override val id: UID, val addedPaths: List<ProtocolPath>, val removedPaths: List<ProtocolPath>,
                    val modifiedPaths: List<ProtocolPath>) : GitCommand() {
    override val allowBatching: Boolean = true
  }

  data class Stage(override val id: UID, val paths: List<ProtocolPath>) : GitCommand() {
    override val allowBatching: Boolean = true
  }

  data class StageFile(override val id: UID, val path: FileAddress, val text: Text) : GitCommand() {
    override val allowBatching: Boolean = false
  }

  data class Sync(override val id: UID, val user: VcsAuthor?, val pushOptions: GitPushOptions?,
                  val pullOptions: GitPullOptions) : GitCommand() {
    override val allowBatching: Boolean = false
  }

  data class Unstage(override val id: UID, val paths: List<ProtocolPath>) : GitCommand() {
    override val allowBatching: Boolean = true
  }

}
