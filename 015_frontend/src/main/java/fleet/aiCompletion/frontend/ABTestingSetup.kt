/*
 * Maps a machine id string onto one of 256 buckets, then to the group whose range holds that
 * bucket; Current fixes the four-way split in use.
 */
package fleet.aiCompletion.frontend

import kotlin.math.abs
import kotlin.ranges.IntRange

class ABTestingSetup(
  val id: ExperimentId,
  val salt: String,
  val name: String,
  val groups: List<ABGroup>,
) {

  fun bucketId(machineId: String): Int {
    // The remainder can be negative, so abs is applied afterwards to give 0..255; for example, a
    // hash of -300 gives -44, then 44, which falls in File's range.
    return abs(machineId.toByteArray().contentHashCode() % BUCKETS_COUNT)
  }

  fun hashId(fixedSaltMachineId: String): Int {
    return abs(fixedSaltMachineId.toByteArray().contentHashCode() % BUCKETS_COUNT)
  }

  /**
   * The first group whose range contains the bucket wins; when no range matches, the result is -1.
   */
  fun groupId(bucketId: Int) = groups.find { bucketId in it.buckets }?.id ?: ABGroup.UNDEFINED_GROUP_ID

  companion object {

    private val ABTestingSetup_1_34 =
      ABTestingSetup(
        id = ExperimentId.AB_1_34,
        salt = "ABTestingSetup_1_34",
        name = "ABTestingSetup_1_34",
        groups =
          listOf(
            ABGroup.Control(ABStrategy.File.ordinal, "File", 0..63),
            ABGroup.Variation(ABStrategy.IoU.ordinal, "IoU", 64..127),
            ABGroup.Variation(ABStrategy.FullLineRag.ordinal, "FullLineRag", 128..191),
            ABGroup.Variation(ABStrategy.RecentFiles.ordinal, "RecentFiles", 192..255)
          )
      )

    val Current = ABTestingSetup_1_34

    private const val BUCKETS_COUNT = 256
  }
}
