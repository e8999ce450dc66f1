package fleet.git.common

/**
 * The stages git reports on stderr while it transfers objects, in the order they come, with the share
 * of the whole job each one stands for; group 1 of the pattern is the percent done of the stage.
 */
enum class Operation(val myFractionInTotal: Double, stage: String) {
  CountingObjects(0.05, "Counting objects"),
  CompressingObjects(0.1, "Compressing objects"),
  WritingObjects(0.15, "Writing objects"),
  ReceivingObjects(0.4, "Receiving objects"),
  ResolvingDeltas(0.2, "Resolving deltas"),
  UpdatingFiles(0.1, "Updating files");

  val myPattern: Regex = Regex("(?:remote:\\s*)?$stage:\\s+(\\d{1,3})%.*")

  /** Fraction done of this stage, from its percent value; null for a value past 100. */
  fun getProgress(percent: Int): Double? = if (percent in 0..100) percent / 100.0 else null
}
