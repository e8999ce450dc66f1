/*
 * Contract that computes a VCS status for a file address, or null.
 */
package fleet.frontend

import fleet.api.FileAddress

interface VcsStatusProvider {
  fun vcsStatus(fileAddress: FileAddress): VcsStatus?
}
