package fleet.aiCompletion.frontend

data class ABUserInfo(
  val experimentId: ExperimentId,
  val bucketId: Int,
  val hashId: Int,
  val strategy: ABStrategy,
) {
  companion object {

    fun build(machineIdGenerator: ((source: String, salt: String) -> String?)?): ABUserInfo? {
      val machineId = machineIdGenerator?.invoke("ABExperiment", ABTestingSetup.Current.salt) ?: return null
      // The fixed salt gives a hash that stays the same when the experiment salt changes.
      val fixedSaltMachineId = machineIdGenerator.invoke("ABExperiment", "fixed_salt") ?: return null

      val bucketId = ABTestingSetup.Current.bucketId(machineId)
      val hashId = ABTestingSetup.Current.hashId(fixedSaltMachineId)
      val groupId = ABTestingSetup.Current.groupId(bucketId)

      return ABUserInfo(
        experimentId = ABTestingSetup.Current.id, bucketId = bucketId, hashId = hashId, strategy = ABStrategy.entries[groupId]
      )
    }
  }
}
